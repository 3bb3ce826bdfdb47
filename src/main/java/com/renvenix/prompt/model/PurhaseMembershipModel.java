/*
 * Answer holding just the shared code, result flag and message; nothing else is read.
 */
package com.renvenix.prompt.model;

public class PurhaseMembershipModel extends CommonModel {
}
