/*
 * An empty class that declares no fields or methods.
 */
package com.lorravan.framework.constant;

public class GlobalFlag
{
}
