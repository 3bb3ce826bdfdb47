/*
 * A response that carries nothing beyond the CommonModel envelope fields.
 */
package com.renvenix.prompt.model;

public class GetDaysModel extends CommonModel {
}
