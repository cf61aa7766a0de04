/*
 * Declares a class with no fields or methods.
 */
package com.mr.ad.ttadv;

public class TTPush {

}
