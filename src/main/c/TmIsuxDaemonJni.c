/*
 * TmIsuxDaemonJni: native calls of the delivery daemon (com.pelsavio.isux.daemon.jni.System).
 * SIGTERM and SIGINT set the flag that isShutDown returns; getStatFs fills an AttributeBean with
 * the statfs figures of the isav.home file system.
 */
#include <jni.h>
#include <signal.h>
#include <stdio.h>
#include <string.h>
#include <errno.h>
#include <sys/vfs.h>

static volatile sig_atomic_t shut_down = 0;
static jfieldID data_field;
static jmethodID vector_add;

static void on_signal(int signal_number)
{
	shut_down = 1;
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_daemon_jni_NativeLibraryLoader_InitIDs(JNIEnv *env, jclass cls)
{
	jclass bean = (*env)->FindClass(env, "com/pelsavio/isux/gui/jni/AttributeBean");
	jclass vector = (*env)->FindClass(env, "java/util/Vector");

	data_field = (*env)->GetFieldID(env, bean, "data", "Ljava/util/Vector;");
	vector_add = (*env)->GetMethodID(env, vector, "add", "(Ljava/lang/Object;)Z");
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_daemon_jni_System_setSignalHandler(JNIEnv *env, jclass cls)
{
	struct sigaction action;

	memset(&action, 0, sizeof(action));
	action.sa_handler = on_signal;
	sigemptyset(&action.sa_mask);
	sigaction(SIGTERM, &action, NULL);
	sigaction(SIGINT, &action, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_pelsavio_isux_daemon_jni_System_isShutDown(JNIEnv *env, jclass cls)
{
	return shut_down ? JNI_TRUE : JNI_FALSE;
}

static void add_number(JNIEnv *env, jobject data, long long number)
{
	char text[32];
	jstring value;

	snprintf(text, sizeof(text), "%lld", number);
	value = (*env)->NewStringUTF(env, text);
	(*env)->CallBooleanMethod(env, data, vector_add, value);
	(*env)->DeleteLocalRef(env, value);
}

/* Returns 0 with the struct statfs members in their order (type, block size, blocks, free blocks,
 * available blocks, files, free files), or errno when statfs fails. */
JNIEXPORT jint JNICALL Java_com_pelsavio_isux_daemon_jni_System_getStatFs(JNIEnv *env, jclass cls, jobject attr)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring home = (jstring)(*env)->CallStaticObjectMethod(env, system, get_property, (*env)->NewStringUTF(env, "isav.home"));
	jobject data = (*env)->GetObjectField(env, attr, data_field);
	const char *path;
	struct statfs fs;
	int result;

	if (home == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), "isav.home is not set");
		return -1;
	}
	path = (*env)->GetStringUTFChars(env, home, NULL);
	result = statfs(path, &fs);
	(*env)->ReleaseStringUTFChars(env, home, path);
	if (result != 0)
		return errno;

	add_number(env, data, (long long)fs.f_type);
	add_number(env, data, (long long)fs.f_bsize);
	add_number(env, data, (long long)fs.f_blocks);
	add_number(env, data, (long long)fs.f_bfree);
	add_number(env, data, (long long)fs.f_bavail);
	add_number(env, data, (long long)fs.f_files);
	add_number(env, data, (long long)fs.f_ffree);
	return 0;
}
