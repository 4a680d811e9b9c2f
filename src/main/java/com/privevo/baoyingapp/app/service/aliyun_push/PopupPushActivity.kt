/*
 * Declares an empty class with no members, supertype or body.
 */
package com.privevo.baoyingapp.app.service.aliyun_push

class PopupPushActivity
