package com.quanevio.skyresponsesharedsdk.domain.usecase.model.core

/**
 * Error extends Resource<Nothing>, so covariant out T lets it stand for any Resource.
 */
sealed class Resource<out T> {
    //Subclass of Resource holding the loaded data
    class Success<out R> (val data: R) : Resource<R>()

    //Subclass of Resource
    class Error (val exception:Exception) : Resource<Nothing>()
}
