/*
 * Holds the root address that the REST endpoints are resolved against.
 */
package com.privevo.baoyingapp.data.api

object Api {
    const val baseUrl = "https://crm.example/crm/api/rest/1.0/"

}
