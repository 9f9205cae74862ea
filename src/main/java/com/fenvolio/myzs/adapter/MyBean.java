/*
 * Declares an empty class with no fields or methods.
 */
package com.fenvolio.myzs.adapter;

public class MyBean {
}
