/*
 * Stand-in for the console's native library TmIsuxGuiJni (com.pelsavio.isux.gui.jni.Summary and
 * Administration). It is not the vendor's licence or scan engine library:
 * - the product has no licence record, so reading it fails with "not activated", every activation
 *   code is rejected and every online check is refused;
 * - the product, engine and pattern versions are read from the state files under isav.home/var,
 *   which the TmIsuxUpdate stand-in writes.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* Result bits: License counts the highest set bit from bit 18 (codes) and from bit 16 (online). */
#define CODE_REJECTED (1 << 19)
#define CHECK_REFUSED (1 << 17)

static jfieldID attribute_field;
static jfieldID data_field;
static jmethodID vector_add;

JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_NativeLibraryLoader_InitIDs(JNIEnv *env, jclass cls)
{
	jclass bean = (*env)->FindClass(env, "com/pelsavio/isux/gui/jni/AttributeBean");
	jclass vector = (*env)->FindClass(env, "java/util/Vector");

	attribute_field = (*env)->GetFieldID(env, bean, "attribute", "I");
	data_field = (*env)->GetFieldID(env, bean, "data", "Ljava/util/Vector;");
	vector_add = (*env)->GetMethodID(env, vector, "add", "(Ljava/lang/Object;)Z");
}

static void fail(JNIEnv *env, const char *message)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), message);
}

static void add_string(JNIEnv *env, jobject ab, const char *text)
{
	jobject data = (*env)->GetObjectField(env, ab, data_field);
	jstring value = (*env)->NewStringUTF(env, text);

	(*env)->CallBooleanMethod(env, data, vector_add, value);
}

/* Reads up to three lines of isav.home/var/<name> into lines; returns how many were read. */
static int read_state(JNIEnv *env, const char *name, char lines[3][128])
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring home = (jstring)(*env)->CallStaticObjectMethod(env, system, get_property, (*env)->NewStringUTF(env, "isav.home"));
	const char *home_path;
	char path[1024];
	FILE *file;
	int count = 0;

	if (home == NULL)
		return 0;
	home_path = (*env)->GetStringUTFChars(env, home, NULL);
	snprintf(path, sizeof(path), "%s/var/%s", home_path, name);
	(*env)->ReleaseStringUTFChars(env, home, home_path);

	if ((file = fopen(path, "r")) == NULL)
		return 0;
	while (count < 3 && fgets(lines[count], 128, file) != NULL) {
		lines[count][strcspn(lines[count], "\r\n")] = '\0';
		count++;
	}
	fclose(file);
	return count;
}

/* stat 1 gives the product build and version; 0, 2 and 3 give the last update time and the
 * version in use of the virus pattern, the malware pattern and the scan engine. */
JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_Summary_getSystemStat(JNIEnv *env, jclass cls, jint stat, jobject ab)
{
	static const char *names[] = { "virus_pattern", "product", "malware_pattern", "scan_engine" };
	char lines[3][128];

	if (stat < 0 || stat > 3) {
		fail(env, "unknown system statistic");
		return;
	}
	if (stat == 1) {
		if (read_state(env, names[stat], lines) < 2) {
			fail(env, "product state file is missing");
			return;
		}
		add_string(env, ab, lines[0]);
		add_string(env, ab, lines[1]);
		return;
	}
	if (read_state(env, names[stat], lines) < 3) {
		fail(env, "component state file is missing");
		return;
	}
	add_string(env, ab, lines[2]);
	add_string(env, ab, lines[0]);
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_Summary_getServiceStat(JNIEnv *env, jclass cls, jint stat, jobject ab)
{
	fail(env, "no service statistics");
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_Administration_getPrConfig(JNIEnv *env, jclass cls, jobject ab)
{
	fail(env, "The product is not activated.");
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_Administration_getPrRemainderConfig(JNIEnv *env, jclass cls, jobject ab)
{
	fail(env, "The product is not activated.");
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_Administration_setPrConfig(JNIEnv *env, jclass cls, jobject ab)
{
	(*env)->SetIntField(env, ab, attribute_field, CODE_REJECTED);
}

JNIEXPORT void JNICALL Java_com_pelsavio_isux_gui_jni_Administration_getStatusOnLine(JNIEnv *env, jclass cls, jobject ab)
{
	(*env)->SetIntField(env, ab, attribute_field, CHECK_REFUSED);
}
