/*
 * Event listener that is given the alias of each user who logs in.
 */
package com.sellavan.project.butler.quickQuestion.model;

public interface UserListener extends ApplicationEventListener {

    void userLogin(final String userAlias);
    
}
