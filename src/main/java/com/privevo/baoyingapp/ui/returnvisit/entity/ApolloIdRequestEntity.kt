/*
 * Holds one immutable code string, with generated equality, hashing and copy.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ApolloIdRequestEntity(
    val code: String
)
