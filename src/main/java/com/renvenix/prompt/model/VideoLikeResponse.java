/*
 * Only ResponseCode, Result and ResponseMsg are kept; any further keys in the JSON are skipped.
 */
package com.renvenix.prompt.model;

public class VideoLikeResponse extends CommonModel {
}
