/*
 * Binds a response whose body holds only the shared envelope fields.
 */
package com.renvenix.prompt.model;

public class GetNotificationModel extends CommonModel {
}
