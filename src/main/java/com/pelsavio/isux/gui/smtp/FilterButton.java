/*
 * Base servlet giving subclasses getFilterButtonStatus, which sets disableFilterButton on a
 * VirusScanTargetBean or a FileBlockFileBean from two values read through
 * Administration.getPrConfig.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.jni.Administration;
import com.pelsavio.isux.gui.jni.AttributeBean;

import javax.servlet.http.HttpServlet;

abstract class FilterButton extends HttpServlet
{
    public FilterButton()
    {
    }

    protected void getFilterButtonStatus(Object bean) throws Exception
    {
        AttributeBean attrBean = new AttributeBean();

        Administration.getPrConfig(attrBean);
        // Elements 3 and 5 are parsed as integers; a missing element, a non-string or a
        // non-numeric value throws out to the caller.
        int serviceOn = Integer.parseInt((String)(attrBean.getData().elementAt(3)));
        int licenseStatus = Integer.parseInt((String)(attrBean.getData().elementAt(5)));

        // && binds tighter than ||, so the button is disabled when licenseStatus is 0, or when it
        // is 1 and serviceOn is nonzero. serviceOn 0 with licenseStatus 1 enables it, and
        // licenseStatus 2 enables it whatever serviceOn is. Beans of any other type are left
        // unchanged.
        if (licenseStatus == 0 ||
            serviceOn != 0 && licenseStatus == 1)
        {
            if (bean instanceof VirusScanTargetBean)
            {
                ((VirusScanTargetBean)bean).setDisableFilterButton(true);
            }
            else
            {
                if (bean instanceof FileBlockFileBean)
                {
                    ((FileBlockFileBean)bean).setDisableFilterButton(true);
                }
            }
        }
        else
        {
            if (bean instanceof VirusScanTargetBean)
            {
                ((VirusScanTargetBean)bean).setDisableFilterButton(false);
            }
            else
            {
                if (bean instanceof FileBlockFileBean)
                {
                    ((FileBlockFileBean)bean).setDisableFilterButton(false);
                }
            }
        }
    }
}
