/* Stand-in for the native game library "game": the game itself is not here. Each native
   method of com.ty.cfwf.mm.crossfire prints its name and what it received through Java's
   System.out, so a run shows what the game got. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *name, const char *args) {
    char line[2048];
    snprintf(line, sizeof line, "game: %s(%s)", name, args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
        "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayString(JNIEnv *env, const char *name, const char *prefix, jstring str) {
    const char *chars = str ? (*env)->GetStringUTFChars(env, str, NULL) : "null";
    char args[1900];
    snprintf(args, sizeof args, "%s%s", prefix, chars);
    if (str) (*env)->ReleaseStringUTFChars(env, str, chars);
    say(env, name, args);
}

#define GAME(name) JNIEXPORT void JNICALL Java_com_ty_cfwf_mm_crossfire_##name

GAME(NativeCallback)(JNIEnv *env, jclass c, jint cbIndex, jstring result) {
    char prefix[32];
    snprintf(prefix, sizeof prefix, "%d, ", (int) cbIndex);
    sayString(env, "NativeCallback", prefix, result);
}
GAME(menuClicked)(JNIEnv *env, jclass c) { say(env, "menuClicked", ""); }
GAME(didOpenUnlock)(JNIEnv *env, jclass c) { say(env, "didOpenUnlock", ""); }
GAME(didCloseUnlock)(JNIEnv *env, jclass c) { say(env, "didCloseUnlock", ""); }
GAME(smsReturn)(JNIEnv *env, jclass c, jstring info) { sayString(env, "smsReturn", "", info); }
GAME(cellphoneIMEI)(JNIEnv *env, jclass c, jstring str) { sayString(env, "cellphoneIMEI", "", str); }
GAME(callhonePhoneType)(JNIEnv *env, jclass c, jstring str) { sayString(env, "callhonePhoneType", "", str); }
GAME(mmBuySuccessResult)(JNIEnv *env, jclass c, jstring paycode) { sayString(env, "mmBuySuccessResult", "", paycode); }
GAME(userResolution)(JNIEnv *env, jclass c, jint success) {
    char args[16];
    snprintf(args, sizeof args, "%d", (int) success);
    say(env, "userResolution", args);
}
