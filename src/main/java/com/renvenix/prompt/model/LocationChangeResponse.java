/*
 * A response type with only the code, result flag and message of CommonModel.
 */
package com.renvenix.prompt.model;

public class LocationChangeResponse extends CommonModel {
}
