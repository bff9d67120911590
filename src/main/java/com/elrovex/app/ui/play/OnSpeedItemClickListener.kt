/*
 * Callback receiving a clicked speed item's string, which may be null.
 */
package com.elrovex.app.ui.play

interface OnSpeedItemClickListener {
    fun onSpeedItemClick(speed: String?)
    }
