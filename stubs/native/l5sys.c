/* Stand-in for the L5 agent's native library l5sys, which PushManager loads before it routes
 * pushes by L5. The Java stand-in l5.L5Agent does the routing, so this library only loads. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	return JNI_VERSION_1_8;
}
