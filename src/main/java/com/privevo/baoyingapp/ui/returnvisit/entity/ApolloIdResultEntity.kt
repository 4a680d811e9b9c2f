/*
 * Holds one immutable apolloId string, the same field the request types here carry.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ApolloIdResultEntity(
    val apolloId: String
)
