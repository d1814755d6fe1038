/*
 * Stand-in for the game's native library (its play and drawing), which is not part of this
 * project and is not rebuilt here. Each native method only logs its name and arguments through
 * android.util.Log; nothing is played or drawn.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "glowhockey-native"), (*env)->NewStringUTF(env, text));
}

static void logScreen(JNIEnv *env, const char *name, jint w, jint h, jint vw, jint vh, jboolean fill, jboolean top2bottom)
{
	char text[128];
	snprintf(text, sizeof text, "%s(%d, %d, %d, %d, %s, %s)", name, w, h, vw, vh,
			fill ? "true" : "false", top2bottom ? "true" : "false");
	logCall(env, text);
}

JNIEXPORT void JNICALL Java_com_peltemex_jniutil_NateGameJNIUtilLib_nativeInit(JNIEnv *env, jclass cls,
		jint w, jint h, jint vw, jint vh, jboolean fill, jboolean top2bottom)
{
	logScreen(env, "nativeInit", w, h, vw, vh, fill, top2bottom);
}

JNIEXPORT void JNICALL Java_com_peltemex_jniutil_NateGameJNIUtilLib_nativeResize(JNIEnv *env, jclass cls,
		jint w, jint h, jint vw, jint vh, jboolean fill, jboolean top2bottom)
{
	logScreen(env, "nativeResize", w, h, vw, vh, fill, top2bottom);
}

JNIEXPORT void JNICALL Java_com_peltemex_jniutil_NateGameJNIUtilLib_nativeDraw(JNIEnv *env, jclass cls)
{
	logCall(env, "nativeDraw()");
}

JNIEXPORT void JNICALL Java_com_peltemex_jniutil_NateGameJNIUtilLib_nativeNotifyEvent(JNIEnv *env, jclass cls, jint event)
{
	char text[64];
	snprintf(text, sizeof text, "nativeNotifyEvent(%d)", event);
	logCall(env, text);
}

JNIEXPORT void JNICALL Java_com_peltemex_jniutil_NateGameJNIUtilLib_nativeReceiveData(JNIEnv *env, jclass cls, jbyteArray data, jint length)
{
	jbyte bytes[1024];
	char text[2100];
	int n = length < 1024 ? length : 1024;
	int used = snprintf(text, sizeof text, "nativeReceiveData(%d bytes: ", length);
	(*env)->GetByteArrayRegion(env, data, 0, n, bytes);
	for (int i = 0; i < n; i++)
		used += snprintf(text + used, sizeof text - used, "%02x", (unsigned char) bytes[i]);
	snprintf(text + used, sizeof text - used, ")");
	logCall(env, text);
}
