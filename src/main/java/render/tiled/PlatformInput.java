/*
 * Detects the operating system once, when the class loads, and polls which modifier keys are held.
 * The fullscreen key is SYM on macOS and either Control key elsewhere, and pause is either Shift
 * key. Both read live key state, so they stay true on every frame the key is held.
 */
package render.tiled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import utils.OperatingSystem;
import utils.SystemInfo;

public final class PlatformInput
{
	public static boolean isAndroid = SystemInfo.os == OperatingSystem.Android;
	public static boolean isMacOsX = SystemInfo.os == OperatingSystem.MacOsX;
	public static boolean isWindows = SystemInfo.os == OperatingSystem.Windows;
	public static boolean isLinux = SystemInfo.os == OperatingSystem.Linux;
	public static boolean isIOS = SystemInfo.os == OperatingSystem.IOS;
	
	public static boolean isFullscreenKeyDown()
	{
		if ( isMacOsX )
			return Gdx.input.isKeyPressed( Keys.SYM );
		else
			return Gdx.input.isKeyPressed( Keys.CONTROL_LEFT ) || Gdx.input.isKeyPressed( Keys.CONTROL_RIGHT );
	}
	
	public static boolean isPauseKeyDown()
	{
		return Gdx.input.isKeyPressed( Keys.SHIFT_LEFT ) || Gdx.input.isKeyPressed( Keys.SHIFT_RIGHT );
	}
}
