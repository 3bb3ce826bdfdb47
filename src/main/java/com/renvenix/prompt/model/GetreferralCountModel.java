/*
 * Adds no fields; only the code, result flag and message are read.
 */
package com.renvenix.prompt.model;

public class GetreferralCountModel extends CommonModel {
}
