/*
 * A reply typed as the bare envelope: code, result flag and message only.
 */
package com.renvenix.prompt.model;

public class UserEntryResponse extends CommonModel {
}
