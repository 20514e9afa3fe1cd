/*
 * Declares an empty model class with no fields or methods.
 */
package com.brirora.evaluation.model;

public class OAdetailM {
}
