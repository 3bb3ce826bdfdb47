/*
 * Response with the three inherited envelope fields and no fields of its own.
 */
package com.renvenix.prompt.model;

public class VideoPostResponse extends CommonModel {
}
