package com.renvenix.prompt.model;

/**
 * The post list of every user: the same rows as UserVideosResponse, so VideoResponse.ResultData
 * is UserVideosResponse.ResultData and a row goes to VideoDetailsActivity as it is.
 */
public class VideoResponse extends UserVideosResponse {
}
