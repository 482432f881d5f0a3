// Stand-in for Glide 4 (com.bumptech.glide.request.RequestOptions).
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}
