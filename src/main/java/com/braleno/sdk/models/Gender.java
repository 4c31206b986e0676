/*
 * User gender values, each paired with the string code it is looked up by.
 */
package com.braleno.sdk.models;

/**
 * The User gender
 */
public enum Gender {
  MALE("male"),
  FEMALE("female"),
  UNDEFINED("undefined");

  public final String code;

  Gender(String code) {
    this.code = code;
  }

  /**
   * Matches the code exactly and case-sensitively, so "Male", an unknown code or null returns
   * null.
   */
  public static Gender getById(String id) {
    for (Gender type : values()) {
      if (type.code.equals(id)) {
        return type;
      }
    }

    return null;

  }
}
