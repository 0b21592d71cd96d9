package com.pelnenix.bearing.client.eventguide.guide.viewmodel

import com.pelnenix.bearing.client.model.Person

/** A featured speaker, shown as a person row. */
class SpeakerViewModel(person: Person) : PersonCarouselViewModel(person)
