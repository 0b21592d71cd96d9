package com.pelnenix.bearing.client.navigation

import android.net.Uri

import com.pelnenix.bearing.client.model.User

/**
 * Fills personalized placeholders in web links with values of the current user, URL-encoding each
 * value.
 */
class DynamicLinkHelper {

    companion object {

        //There is list of personalized placeholders
        //We can add more placeholders to this list and code to support these
        private val keys = listOf("<attendee_id>", "<first_name>", "<last_name>", "<email>")

        @JvmStatic
        fun decorateUrl(url: String): String?{
            var resultUrl = url

            //The logic in this function is going to replace all personalized placeholders with user info
            if (NavigationType.isWebUrl(url)) {
                User.getInstance()?.let { user ->

                    for (key in keys) {
                        // Every occurrence of a key is replaced, so "<email>" appearing twice is
                        // filled twice.
                        if (resultUrl.contains(key)) {
                            //we replace it
                            val userValue = when (key) {
                                "<first_name>" -> user.firstName
                                "<last_name>" -> user.lastName
                                "<attendee_id>" -> user.invitationExtRef
                                "<email>" -> user.email
                                else -> null
                            }?.let { value -> Uri.encode(value) }

                            if (userValue.isNullOrEmpty()) {
                                //there is not info, suppress this link
                                return null
                            } else {
                                //replace value
                                resultUrl = resultUrl.replace(key, userValue)
                            }
                        }
                    }
                    //if exist user info and userValue is not null then we return url otherwise we return null
                    return resultUrl
                }
            }
            // Reached only for non-web urls or when there is no user instance; only a web url with
            // a placeholder left to fill is suppressed.
            return if (NavigationType.isWebUrl(url) && keys.any { url.contains(it) }) null else url
        }
    }
}
