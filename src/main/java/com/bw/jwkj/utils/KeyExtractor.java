/*
 * Maps an item to the key GroupedList groups it under.
 */
package com.bw.jwkj.utils;

public interface KeyExtractor{
	Object extractKey(Object object);
}
