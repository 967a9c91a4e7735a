/*
 * Contract for enums that pair a short string code with a readable description.
 */
package com.galralia.network.enums;

public interface BaseEnum {

	String getCode();

	String getDescription();
}
