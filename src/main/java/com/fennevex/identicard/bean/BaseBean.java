/*
 * Common Serializable parent of the app's beans; it adds no fields or methods.
 */
package com.fennevex.identicard.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
