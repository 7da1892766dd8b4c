/*
 * Repeats its body once for each string in a Vector held by a StringVectorInsideBean, exposing the
 * current string as the page attribute string_from_vector. doStartTag fetches the vector,
 * doInitBody publishes element 0, and doAfterBody publishes each next one until the vector is used
 * up. It then writes the buffered output of all passes at once. count is the index of the next
 * element to publish.
 */
package com.pelsavio.isux.gui.tags;

import com.pelsavio.isux.gui.shared.StringVectorInsideBean;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A tag that iterates through dynamic string data stored in the vector stored
 * in the bean denoted by beanID.
 */
public class GetStringFromVector extends BodyTagSupport {

    private String beanID;
    private int vectorIndex;
    private Vector stringVector = null;
    private int count;

    public void setVectorIndex(int vectorIndex) {
        this.vectorIndex = vectorIndex;
    }

    public void setBeanID(String beanID) {
        this.beanID = beanID;
    }

    public int doStartTag() {
        try {
            // findAttribute searches every scope. A missing bean, a bean of another type or a null
            // vector throws, and the catch skips the body.
            StringVectorInsideBean bean = (StringVectorInsideBean) pageContext.findAttribute(beanID);
            stringVector = bean.getStringVector(vectorIndex);

            if (stringVector.size() > 0) {
                return EVAL_BODY_BUFFERED;
            } else {
                return SKIP_BODY;
            }
        } catch (Exception e) {
            return SKIP_BODY;
        }
    }

    public void doInitBody() {

        // Reached only after doStartTag saw a non-empty vector, so index 0 exists.
        count = 0;
        String str = (String) stringVector.get(count);
        pageContext.setAttribute("string_from_vector", str);
        count++;
    }

    public int doAfterBody() {
        try {
            if (count < stringVector.size()) {
                String str = (String) stringVector.get(count);
                pageContext.setAttribute("string_from_vector", str);
                count++;

                return EVAL_BODY_AGAIN;
            }

            // write out the buffered body
            JspWriter out = bodyContent.getEnclosingWriter();
            bodyContent.writeOut(out);

            return SKIP_BODY;
        } catch (IOException e) {
            return SKIP_BODY;
        }
    }
}
