/* Stand-in for the game's native library libgame (Cocos2d-x and the game's C++): only the JNI
 * functions that NecoChigai declares, doing what the native game asks of the Java side. */
#include <jni.h>
#include <string.h>

static const char *AD_ORDER[] = { "performEventAdMob", "performEventIMobileAd", "performEventGameFeat" };
#define AD_COUNT (sizeof(AD_ORDER) / sizeof(AD_ORDER[0]))

/* Selects the ad after the one in self.mSelectViewAdFunc; an unknown name starts at the first,
 * and after the last nothing is selected. */
JNIEXPORT void JNICALL Java_jp_co_galdanix_neko_NecoChigai_NativeCallRotateAd(JNIEnv *env, jclass cls)
{
	jfieldID selfId = (*env)->GetStaticFieldID(env, cls, "self", "Ljp/co/galdanix/neko/NecoChigai;");
	jobject self = (*env)->GetStaticObjectField(env, cls, selfId);
	jfieldID funcId = (*env)->GetFieldID(env, cls, "mSelectViewAdFunc", "Ljava/lang/String;");
	jstring func = (jstring)(*env)->GetObjectField(env, self, funcId);
	size_t next = 0;
	if (func != NULL) {
		const char *name = (*env)->GetStringUTFChars(env, func, NULL);
		for (size_t i = 0; i < AD_COUNT; i++) {
			if (strcmp(name, AD_ORDER[i]) == 0) next = i + 1;
		}
		(*env)->ReleaseStringUTFChars(env, func, name);
	}
	if (next == AD_COUNT) return;
	jmethodID select = (*env)->GetStaticMethodID(env, cls, "SelectViewAd", "(Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, cls, select, (*env)->NewStringUTF(env, AD_ORDER[next]));
}

JNIEXPORT jstring JNICALL Java_jp_co_galdanix_neko_NecoChigai_NativeGetTweetText(JNIEnv *env, jclass cls, jint isAchivement)
{
	return (*env)->NewStringUTF(env, isAchivement
			? "I got an achievement in NecoChigai! #NecoChigai"
			: "Find the odd cat out in NecoChigai! #NecoChigai");
}

JNIEXPORT void JNICALL Java_jp_co_galdanix_neko_NecoChigai_NativeCallPlayEffectAsync(JNIEnv *env, jclass cls, jstring path)
{
	jmethodID play = (*env)->GetStaticMethodID(env, cls, "PlayEffectAsync", "(ILjava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, cls, play, 0, path);
}

JNIEXPORT jboolean JNICALL Java_jp_co_galdanix_neko_NecoChigai_NativeCallIsEnableGameFeat(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}
