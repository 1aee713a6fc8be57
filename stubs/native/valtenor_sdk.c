/*
 * Stands in for the beacon SDK's native library "valtenor_sdk" (loaded by ValteNorSDKService).
 *
 * nativeMagic reads a BLE advertisement (the raw scan record: length/type/data structures) and,
 * for an iBeacon (manufacturer data, company 0x004C, type 0x02, length 0x15: proximity UUID,
 * major, minor, measured power), answers the map BCBeaconManager.processAdvertisement reads. It
 * answers null for anything else, and for an iBeacon outside every region handed to it (a region
 * matches on its proximity UUID, and on major and minor where it names them).
 * The start and stop calls do nothing. The beacon login (nativeConverter) and settings packet
 * (nativeCompositor) follow a firmware protocol this tree does not hold: the first hands the
 * challenge back as it came, the second packs its arguments big-endian in the order given.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>

static void put(JNIEnv *env, jobject map, jmethodID mapPut, const char *key, const char *value) {
    jstring k = (*env)->NewStringUTF(env, key);
    jstring v = (*env)->NewStringUTF(env, value);
    jobject old = (*env)->CallObjectMethod(env, map, mapPut, k, v);
    if (old != NULL) (*env)->DeleteLocalRef(env, old);
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, v);
}

/* An Integer getter of a region: 1 and *out set when it names a value, 0 for null. */
static int region_int(JNIEnv *env, jobject region, const char *getter, int *out) {
    jclass cls = (*env)->GetObjectClass(env, region);
    jmethodID m = (*env)->GetMethodID(env, cls, getter, "()Ljava/lang/Integer;");
    (*env)->DeleteLocalRef(env, cls);
    if (m == NULL) { (*env)->ExceptionClear(env); return 0; }
    jobject boxed = (*env)->CallObjectMethod(env, region, m);
    if (boxed == NULL) return 0;
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID intValue = (*env)->GetMethodID(env, integer, "intValue", "()I");
    *out = (*env)->CallIntMethod(env, boxed, intValue);
    (*env)->DeleteLocalRef(env, integer);
    (*env)->DeleteLocalRef(env, boxed);
    return 1;
}

static int in_region(JNIEnv *env, jobject region, const char *uuid, int major, int minor) {
    if (region == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, region);
    jmethodID getUuid = (*env)->GetMethodID(env, cls, "getProximityUUIDString", "()Ljava/lang/String;");
    (*env)->DeleteLocalRef(env, cls);
    if (getUuid == NULL) { (*env)->ExceptionClear(env); return 0; }
    jstring regionUuid = (jstring) (*env)->CallObjectMethod(env, region, getUuid);
    if (regionUuid == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, regionUuid, NULL);
    int same = strcasecmp(chars, uuid) == 0;
    (*env)->ReleaseStringUTFChars(env, regionUuid, chars);
    (*env)->DeleteLocalRef(env, regionUuid);
    int value;
    if (same && region_int(env, region, "getMajor", &value) && value != major) same = 0;
    if (same && region_int(env, region, "getMinor", &value) && value != minor) same = 0;
    return same;
}

JNIEXPORT jobject JNICALL
Java_com_valtenor_sdk_ValteNorSDKService_nativeMagic(JNIEnv *env, jclass clazz, jobject event, jobject regions) {
    if (event == NULL || !(*env)->IsInstanceOf(env, event, (*env)->FindClass(env, "[B"))) return NULL;
    jbyteArray record = (jbyteArray) event;
    jsize n = (*env)->GetArrayLength(env, record);
    unsigned char data[1024];
    if (n > (jsize) sizeof(data)) n = sizeof(data);
    (*env)->GetByteArrayRegion(env, record, 0, n, (jbyte *) data);

    /* Walk the AD structures for the iBeacon manufacturer data. */
    const unsigned char *beacon = NULL;
    for (jsize i = 0; i < n;) {
        int len = data[i];
        if (len == 0 || i + 1 + len > n) break;
        const unsigned char *ad = data + i + 1; /* ad[0] is the type */
        if (ad[0] == 0xFF && len >= 1 + 25 && ad[1] == 0x4C && ad[2] == 0x00 && ad[3] == 0x02 && ad[4] == 0x15) {
            beacon = ad + 5;
            break;
        }
        i += 1 + len;
    }
    if (beacon == NULL) return NULL;

    char uuid[37];
    snprintf(uuid, sizeof(uuid),
             "%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
             beacon[0], beacon[1], beacon[2], beacon[3], beacon[4], beacon[5], beacon[6], beacon[7],
             beacon[8], beacon[9], beacon[10], beacon[11], beacon[12], beacon[13], beacon[14], beacon[15]);
    int major = (beacon[16] << 8) | beacon[17];
    int minor = (beacon[18] << 8) | beacon[19];
    int power = (signed char) beacon[20];

    int matched = 0;
    if (regions != NULL) {
        jobjectArray list = (jobjectArray) regions;
        jsize count = (*env)->GetArrayLength(env, list);
        for (jsize r = 0; r < count && !matched; r++) {
            jobject region = (*env)->GetObjectArrayElement(env, list, r);
            matched = in_region(env, region, uuid, major, minor);
            if (region != NULL) (*env)->DeleteLocalRef(env, region);
        }
    }
    if (!matched) return NULL;

    jclass hashMap = (*env)->FindClass(env, "java/util/HashMap");
    jmethodID init = (*env)->GetMethodID(env, hashMap, "<init>", "()V");
    jmethodID mapPut = (*env)->GetMethodID(env, hashMap, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jobject map = (*env)->NewObject(env, hashMap, init);
    char number[16];
    put(env, map, mapPut, "BC_AD_DATA_TYPE_KEY", "BC_AD_DATA_TYPE_APPLE_IBEACON_KEY");
    put(env, map, mapPut, "BC_APPLE_IBEACON_AD_DATA_PROXIMITY_UUID_STRING_KEY", uuid);
    snprintf(number, sizeof(number), "%d", major);
    put(env, map, mapPut, "BC_APPLE_IBEACON_AD_DATA_MAJOR_KEY", number);
    snprintf(number, sizeof(number), "%d", minor);
    put(env, map, mapPut, "BC_APPLE_IBEACON_AD_DATA_MINOR_KEY", number);
    snprintf(number, sizeof(number), "%d", power);
    put(env, map, mapPut, "BC_APPLE_IBEACON_AD_DATA_MEASURED_POWER_KEY", number);
    return map;
}

JNIEXPORT void JNICALL
Java_com_valtenor_sdk_ValteNorSDKService_nativeStartRunning(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL
Java_com_valtenor_sdk_ValteNorSDKService_nativeStopRunning(JNIEnv *env, jobject self) {
}

JNIEXPORT jobject JNICALL
Java_com_valtenor_sdk_BCBeaconCommand_nativeConverter(JNIEnv *env, jobject self, jobject keychar) {
    if (keychar == NULL) return NULL;
    jbyteArray in = (jbyteArray) keychar;
    jsize n = (*env)->GetArrayLength(env, in);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *bytes = (*env)->GetByteArrayElements(env, in, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, bytes);
    (*env)->ReleaseByteArrayElements(env, in, bytes, JNI_ABORT);
    return out;
}

static int put_int(jbyte *p, int v) {
    p[0] = (jbyte) (v >> 24); p[1] = (jbyte) (v >> 16); p[2] = (jbyte) (v >> 8); p[3] = (jbyte) v;
    return 4;
}

JNIEXPORT jobject JNICALL
Java_com_valtenor_sdk_BCBeaconCommand_nativeCompositor(JNIEnv *env, jobject self, jbyte beaconLoudness,
        jint beaconFrequency, jbyte beaconDiameter, jbyte commMode, jint utcTime, jint programTime,
        jint programLen, jint timeout) {
    jbyte packet[19];
    int i = 0;
    packet[i++] = beaconLoudness;
    i += put_int(packet + i, beaconFrequency);
    packet[i++] = beaconDiameter;
    packet[i++] = commMode;
    i += put_int(packet + i, utcTime);
    i += put_int(packet + i, programTime);
    i += put_int(packet + i, programLen);
    jbyteArray out = (*env)->NewByteArray(env, i);
    (*env)->SetByteArrayRegion(env, out, 0, i, packet);
    return out;
}
