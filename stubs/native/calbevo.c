/*
 * Stand-in for the native library libcalbevo (System.loadLibrary("calbevo") in
 * sdk/algorithms/NativeObjectFactory.kt): every `external` function of NativeObjectFactory.kt and
 * sdk/communication/Calbevo.kt. It does no signal processing: it reads the samples out of each packet
 * and hands them to the matching IUserListener method of the object given to startUserCallback,
 * frames commands for prepareCommand, cuts a firmware image into chunks for sendFirmwareChunk, and
 * answers getTime. The device stand-in (stubs/devices/com/calbevo/stubs/CalbevoDevice.kt) sends
 * and reads the same layouts.
 *
 * Packet layouts (all numbers little-endian; t = int64 milliseconds since 1970):
 *   ECG          46366e80  t(first sample) | u8 wear state | float32 samples, 2 ms apart (500 Hz)
 *                          wear state 0 placedProperly, 1 placedUpsideDown, 2 loose, 3 detached;
 *                          reported through wearStateDidChange when it differs from the last one
 *   respiration  48366e80  t(first sample) | int16 respiration rate per minute (< 0: none) |
 *                          float32 samples, 40 ms apart (25 Hz)
 *   skin temp.   45366e80  t | float32 degrees Celsius
 *   battery      47366e80  u8 state of charge in percent
 *   activity     61366e80  t | u8 activity (0 still, 1 automotive, 2 walking, 4 running, 8 cycling)
 *   steps        62366e80  t | u32 steps
 *   orientation  63366e80  t | float32 roll, pitch, yaw
 *   IMU          49366e80  t | float32 ax, ay, az, gx, gy, gz, mx, my, mz
 *   sound volume 52366e80  t | int16 volume
 *   pressure     53366e80  t(first sample) | u8 wear state (as ECG; pressureWearStateDidChange) |
 *                          int16 samples, 40 ms apart
 *   heart rate   2A37      standard Heart Rate Measurement: u8 flags (bit 0: 16-bit rate, bit 3:
 *                          energy field present, bit 4: RR intervals present) | rate | [u16 energy]
 *                          | u16 RR intervals in 1/1024 s (handed over in ms); time = time of receipt
 *   thermometer  2A1C      standard Temperature Measurement: u8 flags (bit 0: Fahrenheit) |
 *                          IEEE-11073 32-bit FLOAT; time = time of receipt; to didReceiveSkinTemperature
 *
 * CMD 51366e80, app to device (prepareCommand and sendFirmwareChunk buffers; the app writes the
 * first <length> bytes in 20-byte pieces, the last one zero-padded):
 *   u8 0xCB | u8 type (1 command, 2 firmware chunk) | u8 sequence number | u16 length of the whole
 *   frame, these 5 header bytes included | payload
 *   command payload: the command text (ASCII, no terminator), e.g. "sync enable ecg", "sync start"
 *   firmware payload: u32 offset of the chunk in the image | u32 image size | up to 128 image bytes
 * CMD 51366e80, device to app (notifications): u8 kind | payload
 *   0x01 command done                          -> didReceiveCommand
 *   0x02 u8 sync state (0 start, 1 end, 2 stop, 3 empty) -> syncStateDidChange
 *   0x03 u32 unsynchronized size               -> didReceiveUnsynchronizedSize
 *   0x04 u32 firmware bytes received so far    -> didReceiveUpdateProgress(percent), then the next
 *                                                 chunk through sendFirmwareChunk, or didFinishUpdate
 *   0x05 u8 update error (0 oldFirmware, 1 crcError, 2 stopped, 3 fail) -> didReceiveUpdateError
 *   0x06 u8 exercise (0 pushUp, 1 jump, 2 sitUp, 3 burpee) -> didDetectExercise
 *   stored data, sent after "sync start" (same payloads as the live packets above):
 *   0x10 ECG: t | float32 samples 2 ms apart   -> didReceivePastECG
 *   0x11 respiration: t | int16 rate | float32 samples 40 ms apart
 *                                               -> didReceivePastRespirationRate, didReceivePastRespiration
 *   0x12 heart rate: t | u8 rate | u16 RR intervals in ms -> didReceivePastHeartRate
 *   0x13 skin temperature: t | float32          -> didReceivePastSkinTemperature
 *   0x14 activity: t | u8                       -> didReceivePastActivity
 *   0x15 steps: t | u32                         -> didReceivePastSteps
 *
 * getTime: seconds since 1970 (the app writes them to the Current Time characteristic 2A2B).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <time.h>

#define FRAME_START 0xCB
#define FRAME_COMMAND 1
#define FRAME_FIRMWARE 2
#define HEADER 5
#define FIRMWARE_CHUNK 128

typedef struct {
    jobject listener;          /* global reference to the IUserListener (the Calbevo object) */
    int wearState, pressureWearState;
    int aggressiveFiltration;
    unsigned char sequence;
    char firmwareRevision[64], hardwareRevision[64];
    unsigned char *firmware;   /* image being sent by startFirmwareUpdate */
    int firmwareSize;
} Sdk;

#define SDK(p) ((Sdk *) (intptr_t) (p))

static int64_t nowMillis(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (int64_t) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static uint16_t u16(const unsigned char *b) { return (uint16_t) (b[0] | b[1] << 8); }
static uint32_t u32(const unsigned char *b) {
    return (uint32_t) b[0] | (uint32_t) b[1] << 8 | (uint32_t) b[2] << 16 | (uint32_t) b[3] << 24;
}
static int64_t i64(const unsigned char *b) { return (int64_t) ((uint64_t) u32(b) | (uint64_t) u32(b + 4) << 32); }
static float f32(const unsigned char *b) { uint32_t v = u32(b); float f; memcpy(&f, &v, 4); return f; }
static void put16(unsigned char *b, uint32_t v) { b[0] = v & 0xFF; b[1] = (v >> 8) & 0xFF; }
static void put32(unsigned char *b, uint32_t v) { put16(b, v); put16(b + 2, v >> 16); }

/* Calls the listener's method `name` with the arguments in args; false once a Java exception is
 * pending (it then reaches the Java caller when the native method returns). */
static int call(JNIEnv *env, Sdk *s, const char *name, const char *sig, const jvalue *args) {
    if (s == NULL || s->listener == NULL) return 0;
    jclass c = (*env)->GetObjectClass(env, s->listener);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (m == NULL) return 0;
    (*env)->CallVoidMethodA(env, s->listener, m, args);
    return !(*env)->ExceptionCheck(env);
}

static int callI(JNIEnv *env, Sdk *s, const char *name, jint v) {
    jvalue a[1]; a[0].i = v;
    return call(env, s, name, "(I)V", a);
}
static int callJF(JNIEnv *env, Sdk *s, const char *name, jlong t, jfloat v) {
    jvalue a[2]; a[0].j = t; a[1].f = v;
    return call(env, s, name, "(JF)V", a);
}
static int callJI(JNIEnv *env, Sdk *s, const char *name, jlong t, jint v) {
    jvalue a[2]; a[0].j = t; a[1].i = v;
    return call(env, s, name, "(JI)V", a);
}
static int callJJ(JNIEnv *env, Sdk *s, const char *name, jlong t, jlong v) {
    jvalue a[2]; a[0].j = t; a[1].j = v;
    return call(env, s, name, "(JJ)V", a);
}
static int callJFFF(JNIEnv *env, Sdk *s, const char *name, jlong t, const unsigned char *b) {
    jvalue a[4]; a[0].j = t; a[1].f = f32(b); a[2].f = f32(b + 4); a[3].f = f32(b + 8);
    return call(env, s, name, "(JFFF)V", a);
}
static int callHeartRate(JNIEnv *env, Sdk *s, const char *name, jlong t, const jint *rr, int count, jint rate) {
    jintArray hrv = (*env)->NewIntArray(env, count);
    if (hrv == NULL) return 0;
    (*env)->SetIntArrayRegion(env, hrv, 0, count, rr);
    jvalue a[3]; a[0].j = t; a[1].l = hrv; a[2].i = rate;
    int ok = call(env, s, name, "(J[II)V", a);
    (*env)->DeleteLocalRef(env, hrv);
    return ok;
}

/* The packet's bytes, copied out of the Java array (caller frees). */
static unsigned char *bytes(JNIEnv *env, jbyteArray data, int *len) {
    *len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    unsigned char *b = malloc(*len + 1);
    if (*len > 0) (*env)->GetByteArrayRegion(env, data, 0, *len, (jbyte *) b);
    return b;
}

/* t | float32 samples `step` ms apart, from offset `at`. */
static void floatSamples(JNIEnv *env, Sdk *s, const char *name, int64_t t, const unsigned char *b, int at, int len, int step) {
    for (int i = 0; at + 4 <= len; at += 4, i++)
        if (!callJF(env, s, name, t + (int64_t) i * step, f32(b + at))) return;
}

static jbyteArray frame(JNIEnv *env, Sdk *s, int type, const unsigned char *payload, int size) {
    int length = HEADER + size;
    unsigned char *f = malloc(length);
    f[0] = FRAME_START; f[1] = (unsigned char) type; f[2] = s->sequence++;
    put16(f + 3, (uint32_t) length);
    if (size > 0) memcpy(f + HEADER, payload, size);
    jbyteArray out = (*env)->NewByteArray(env, length);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, length, (jbyte *) f);
    free(f);
    return out;
}

/* Hands the firmware chunk at `offset` to sendFirmwareChunk. */
static void sendChunk(JNIEnv *env, Sdk *s, int offset) {
    int size = s->firmwareSize - offset < FIRMWARE_CHUNK ? s->firmwareSize - offset : FIRMWARE_CHUNK;
    unsigned char payload[8 + FIRMWARE_CHUNK];
    put32(payload, (uint32_t) offset);
    put32(payload + 4, (uint32_t) s->firmwareSize);
    memcpy(payload + 8, s->firmware + offset, size);
    jbyteArray chunk = frame(env, s, FRAME_FIRMWARE, payload, 8 + size);
    if (chunk == NULL) return;
    jvalue a[1]; a[0].l = chunk;
    call(env, s, "sendFirmwareChunk", "([B)V", a);
    (*env)->DeleteLocalRef(env, chunk);
}

/* ---- NativeObjectFactory ---- */

JNIEXPORT jlong JNICALL Java_com_calbevo_sdk_algorithms_NativeObjectFactory_newCalbevoSDK(JNIEnv *env, jobject self) {
    Sdk *s = calloc(1, sizeof(Sdk));
    s->wearState = s->pressureWearState = -1;
    return (jlong) (intptr_t) s;
}

/* ---- Calbevo ---- */

JNIEXPORT jlong JNICALL Java_com_calbevo_sdk_communication_Calbevo_startUserCallback(JNIEnv *env, jobject self, jlong p, jobject receiver) {
    Sdk *s = SDK(p);
    if (s->listener != NULL) (*env)->DeleteGlobalRef(env, s->listener);
    s->listener = (*env)->NewGlobalRef(env, receiver);
    return p;
}

/* Leaves the handle itself alive: the same Calbevo object may connect again with it. */
JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_destroy(JNIEnv *env, jobject self, jlong p, jlong motion, jlong user) {
    Sdk *s = SDK(p);
    if (s->listener != NULL) (*env)->DeleteGlobalRef(env, s->listener);
    s->listener = NULL;
    free(s->firmware);
    s->firmware = NULL;
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_didConnect(JNIEnv *env, jobject self, jlong p) {
    SDK(p)->wearState = SDK(p)->pressureWearState = -1;
}

JNIEXPORT jint JNICALL Java_com_calbevo_sdk_communication_Calbevo_getTime(JNIEnv *env, jobject self, jlong p) {
    return (jint) time(NULL);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_setAggressiveECGFiltration(JNIEnv *env, jobject self, jlong p, jboolean on) {
    SDK(p)->aggressiveFiltration = on;
}

static void copyText(JNIEnv *env, jbyteArray data, char *to, int room) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= room) len = room - 1;
    memcpy(to, b, len);
    to[len] = 0;
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_setFirwareRevision(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    copyText(env, data, SDK(p)->firmwareRevision, sizeof SDK(p)->firmwareRevision);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_setHardwareRevision(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    copyText(env, data, SDK(p)->hardwareRevision, sizeof SDK(p)->hardwareRevision);
}

JNIEXPORT jbyteArray JNICALL Java_com_calbevo_sdk_communication_Calbevo_prepareCommand(JNIEnv *env, jobject self, jlong p, jstring command) {
    const char *text = (*env)->GetStringUTFChars(env, command, NULL);
    jbyteArray out = frame(env, SDK(p), FRAME_COMMAND, (const unsigned char *) text, (int) strlen(text));
    (*env)->ReleaseStringUTFChars(env, command, text);
    return out;
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_startFirmwareUpdate(JNIEnv *env, jobject self, jlong p, jbyteArray firmware, jint size) {
    Sdk *s = SDK(p);
    int len;
    free(s->firmware);
    s->firmware = bytes(env, firmware, &len);
    s->firmwareSize = size < len ? size : len;
    if (s->firmwareSize > 0) sendChunk(env, s, 0);
    else callI(env, s, "didReceiveUpdateError", 3);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processECGPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    Sdk *s = SDK(p);
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 9) {
        int ok = 1;
        if (b[8] != s->wearState) {
            s->wearState = b[8];
            ok = callI(env, s, "wearStateDidChange", b[8]);
        }
        if (ok) floatSamples(env, s, "didReceiveECG", i64(b), b, 9, len, 2);
    }
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processRespirationPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    Sdk *s = SDK(p);
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 10) {
        int16_t rate = (int16_t) u16(b + 8);
        if (rate < 0 || callJI(env, s, "didReceiveRespirationRate", i64(b), rate))
            floatSamples(env, s, "didReceiveRespiration", i64(b), b, 10, len, 40);
    }
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processTemperaturePackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 12) callJF(env, SDK(p), "didReceiveSkinTemperature", i64(b), f32(b + 8));
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processBatteryPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 1) callI(env, SDK(p), "didReceiveBatteryLevel", b[0]);
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processActivityPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 9) callJI(env, SDK(p), "didReceiveActivity", i64(b), b[8]);
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processStepsPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 12) callJJ(env, SDK(p), "didReceiveSteps", i64(b), (jlong) u32(b + 8));
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processOrientationPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 20) callJFFF(env, SDK(p), "didReceiveOrientation", i64(b), b + 8);
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processMotionPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    Sdk *s = SDK(p);
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 44 && callJFFF(env, s, "didReceiveAccelerometer", i64(b), b + 8)
            && callJFFF(env, s, "didReceiveGyroscope", i64(b), b + 20))
        callJFFF(env, s, "didReceiveMagnetometer", i64(b), b + 32);
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processSoundVolume(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 10) callJI(env, SDK(p), "didReceiveSoundVolume", i64(b), (int16_t) u16(b + 8));
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processNasalCannulaPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    Sdk *s = SDK(p);
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 9) {
        int ok = 1;
        if (b[8] != s->pressureWearState) {
            s->pressureWearState = b[8];
            ok = callI(env, s, "pressureWearStateDidChange", b[8]);
        }
        for (int at = 9, i = 0; ok && at + 2 <= len; at += 2, i++)
            ok = callJI(env, s, "didReceivePressure", i64(b) + (int64_t) i * 40, (int16_t) u16(b + at));
    }
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processHeartRatePackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 2) {
        int flags = b[0], at = 1, rate;
        if (flags & 1) { rate = len >= 3 ? u16(b + 1) : 0; at += 2; } else { rate = b[1]; at += 1; }
        if (flags & 8) at += 2;
        jint rr[32];
        int count = 0;
        if (flags & 16)
            for (; at + 2 <= len && count < 32; at += 2) rr[count++] = (jint) (u16(b + at) * 1000 / 1024);
        callHeartRate(env, SDK(p), "didReceiveHeartRate", nowMillis(), rr, count, rate);
    }
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processHealthThermometer(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 5) {
        int32_t mantissa = (int32_t) (u32(b + 1) << 8) >> 8;
        int8_t exponent = (int8_t) b[4];
        float value = (float) (mantissa * pow(10, exponent));
        if (b[0] & 1) value = (value - 32) * 5 / 9;
        callJF(env, SDK(p), "didReceiveSkinTemperature", nowMillis(), value);
    }
    free(b);
}

JNIEXPORT void JNICALL Java_com_calbevo_sdk_communication_Calbevo_processCommandPackage(JNIEnv *env, jobject self, jlong p, jbyteArray data) {
    Sdk *s = SDK(p);
    int len;
    unsigned char *b = bytes(env, data, &len);
    if (len >= 1) {
        int64_t t = len >= 9 ? i64(b + 1) : 0;
        switch (b[0]) {
        case 0x01: call(env, s, "didReceiveCommand", "()V", NULL); break;
        case 0x02: if (len >= 2) callI(env, s, "syncStateDidChange", b[1]); break;
        case 0x03: if (len >= 5) callI(env, s, "didReceiveUnsynchronizedSize", (jint) u32(b + 1)); break;
        case 0x04:
            if (len >= 5 && s->firmware != NULL) {
                int received = (int) u32(b + 1);
                if (!callI(env, s, "didReceiveUpdateProgress", (jint) ((int64_t) received * 100 / s->firmwareSize))) break;
                if (received < s->firmwareSize) sendChunk(env, s, received);
                else { free(s->firmware); s->firmware = NULL; call(env, s, "didFinishUpdate", "()V", NULL); }
            }
            break;
        case 0x05: if (len >= 2) callI(env, s, "didReceiveUpdateError", b[1]); break;
        case 0x06: if (len >= 2) callI(env, s, "didDetectExercise", b[1]); break;
        case 0x10: if (len >= 9) floatSamples(env, s, "didReceivePastECG", t, b, 9, len, 2); break;
        case 0x11:
            if (len >= 11) {
                int16_t rate = (int16_t) u16(b + 9);
                if (rate < 0 || callJI(env, s, "didReceivePastRespirationRate", t, rate))
                    floatSamples(env, s, "didReceivePastRespiration", t, b, 11, len, 40);
            }
            break;
        case 0x12:
            if (len >= 10) {
                jint rr[32];
                int count = 0;
                for (int at = 10; at + 2 <= len && count < 32; at += 2) rr[count++] = u16(b + at);
                callHeartRate(env, s, "didReceivePastHeartRate", t, rr, count, b[9]);
            }
            break;
        case 0x13: if (len >= 13) callJF(env, s, "didReceivePastSkinTemperature", t, f32(b + 9)); break;
        case 0x14: if (len >= 10) callJI(env, s, "didReceivePastActivity", t, b[9]); break;
        case 0x15: if (len >= 13) callJJ(env, s, "didReceivePastSteps", t, (jlong) u32(b + 9)); break;
        }
    }
    free(b);
}
