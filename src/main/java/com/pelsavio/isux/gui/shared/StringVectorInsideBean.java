/*
 * Declares adding a string, with or without an index, to a type's Vector, and reading that Vector
 * back.
 */
package com.pelsavio.isux.gui.shared;

import java.util.Vector;

public interface StringVectorInsideBean
{
    public void addStringToVector(int type, int index, String str);

    public void addStringToVector(int type, String str);

    public Vector getStringVector(int type);

}
