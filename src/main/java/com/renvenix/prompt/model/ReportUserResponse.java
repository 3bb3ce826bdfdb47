/*
 * Gson reads only the envelope's code, result and message into this response.
 */
package com.renvenix.prompt.model;

public class ReportUserResponse extends CommonModel {
}
