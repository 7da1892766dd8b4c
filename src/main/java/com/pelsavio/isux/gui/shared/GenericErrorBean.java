/*
 * Holds one error Vector, initially empty; the getter and setter share that instance rather than
 * copies.
 */
package com.pelsavio.isux.gui.shared;

import java.util.Vector;

public class GenericErrorBean
{
    Vector errorVector = new Vector();
    
    public void setVector( Vector V )
    {
        errorVector = V;
    }

    public Vector getVector()
    {
        return errorVector;
    }
}
