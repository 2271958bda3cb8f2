package com.fennevex.identicard.bean;

/**
 * 不被混淆
 */

public interface Unproguard {

}
