/*
 * Gson fills only the inherited ResponseCode, Result and ResponseMsg here; other keys are ignored.
 */
package com.renvenix.prompt.model;

public class PromocodeModel extends CommonModel {
}
