// Plain stand-in for the ruifenglb player (not rebuilt): the player's type as the app holds it.
package com.ruifenglb.av.play;

public interface VideoViewImpt {
}
