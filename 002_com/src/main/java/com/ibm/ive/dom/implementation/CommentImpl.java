/*
 * Comment node: character data named "#comment" with the comment node type.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.Comment;

public class CommentImpl extends CharacterDataImpl implements Comment {


//----------- API
    public CommentImpl(String data, DocumentImpl ownerDocument) {
		super("#comment", COMMENT_NODE, ownerDocument, data);
	}

}
