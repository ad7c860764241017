/*
 * Holds one page of item comments from the comment/list answer, using the same Comment type as the
 * feed lists; getComments hands back the stored list itself, which stays null unless filled.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.ArrayList;
import java.util.List;

/** Answer of {@link ComponentCommentGetParam}: one page of comments. */
public class ComponentCommentGetResponse extends BaseResponse {
    private ArrayList<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
