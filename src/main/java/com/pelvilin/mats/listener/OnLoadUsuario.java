/*
 * Lookup callback whose implementers must handle a null user when the id matches nothing.
 */
package com.pelvilin.mats.listener;

import com.pelvilin.mats.entity.User;

/**
 * Receives a user looked up by id, or null when there is none.
 */
public interface OnLoadUsuario {
    void loadUser(User user);
}
