package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/** Answer of {@link ComponentCommentGetbyRidParam}: one page of comments. */
public class ComponentCommentGetbyRidResponse extends BaseResponse {
    private ArrayList<Comment> comments;

    /** The page (a mutable list the caller may keep and extend), or null when the server sent none. */
    public List<Comment> getComments() {
        return comments;
    }
}
