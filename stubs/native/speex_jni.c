/*
 * Stands in for the native library libspeex_sh.so that the song-ID SDK's JNI classes
 * (com.miderio.android.libspeex.SpeexEncoder, SpeexDecoder, SpeexResampler) load.
 * A thin JNI glue over Debian's libspeex (encoder/decoder) and libspeexdsp (resampler).
 * PCM is signed 16-bit little-endian in byte arrays; frame sizes and lengths are in samples.
 * Each object keeps its native state in its private "long native_context" field.
 * Built again as libspeex_server.so, it decodes uploads for the server stand-in's song ID (stubs/server/SongId.java).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <speex/speex.h>
#include <speex/speex_resampler.h>

typedef struct {
    void *state;
    SpeexBits bits;
    int frame_size;
} codec_ctx;

typedef struct {
    SpeexResamplerState *state;
    int channels;
    spx_uint32_t processed;
    spx_uint32_t written;
} resampler_ctx;

static jfieldID context_field(JNIEnv *env, jobject obj)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetFieldID(env, cls, "native_context", "J");
}

static void *get_context(JNIEnv *env, jobject obj)
{
    return (void *) (intptr_t) (*env)->GetLongField(env, obj, context_field(env, obj));
}

static void set_context(JNIEnv *env, jobject obj, void *ctx)
{
    (*env)->SetLongField(env, obj, context_field(env, obj), (jlong) (intptr_t) ctx);
}

static void throw_new(JNIEnv *env, const char *cls_name, const char *msg)
{
    jclass cls = (*env)->FindClass(env, cls_name);
    if (cls != NULL) {
        (*env)->ThrowNew(env, cls, msg);
    }
}

static void *require_context(JNIEnv *env, jobject obj)
{
    void *ctx = get_context(env, obj);
    if (ctx == NULL) {
        throw_new(env, "java/lang/IllegalStateException", "native context not initialised or already released");
    }
    return ctx;
}

static void bytes_to_samples(const jbyte *in, spx_int16_t *out, int count)
{
    for (int i = 0; i < count; i++) {
        out[i] = (spx_int16_t) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
    }
}

static void samples_to_bytes(const spx_int16_t *in, jbyte *out, int count)
{
    for (int i = 0; i < count; i++) {
        out[2 * i] = (jbyte) (in[i] & 0xff);
        out[2 * i + 1] = (jbyte) ((in[i] >> 8) & 0xff);
    }
}

static const SpeexMode *mode_for(JNIEnv *env, jint mode)
{
    if (mode < 0 || mode >= SPEEX_NB_MODES) {
        throw_new(env, "java/lang/IllegalArgumentException", "unknown speex mode");
        return NULL;
    }
    return speex_lib_get_mode(mode);
}

/* ---- SpeexEncoder ---- */

JNIEXPORT void JNICALL Java_com_miderio_android_libspeex_SpeexEncoder_native_1init(JNIEnv *env, jobject obj, jint mode, jint quality)
{
    const SpeexMode *m = mode_for(env, mode);
    if (m == NULL) return;
    codec_ctx *ctx = calloc(1, sizeof(codec_ctx));
    if (ctx == NULL || (ctx->state = speex_encoder_init(m)) == NULL) {
        free(ctx);
        throw_new(env, "java/lang/OutOfMemoryError", "speex_encoder_init failed");
        return;
    }
    int q = quality;
    speex_encoder_ctl(ctx->state, SPEEX_SET_QUALITY, &q);
    speex_encoder_ctl(ctx->state, SPEEX_GET_FRAME_SIZE, &ctx->frame_size);
    speex_bits_init(&ctx->bits);
    set_context(env, obj, ctx);
}

JNIEXPORT void JNICALL Java_com_miderio_android_libspeex_SpeexEncoder_native_1release(JNIEnv *env, jobject obj)
{
    codec_ctx *ctx = get_context(env, obj);
    if (ctx == NULL) return;
    speex_bits_destroy(&ctx->bits);
    speex_encoder_destroy(ctx->state);
    free(ctx);
    set_context(env, obj, NULL);
}

JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexEncoder_native_1getFrameSize(JNIEnv *env, jobject obj)
{
    codec_ctx *ctx = require_context(env, obj);
    return ctx == NULL ? 0 : ctx->frame_size;
}

/* Encodes one frame of frame_size samples; returns the number of bytes written to speex_out. */
JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexEncoder_native_1encodeFrame(JNIEnv *env, jobject obj, jbyteArray pcm_in, jbyteArray speex_out)
{
    codec_ctx *ctx = require_context(env, obj);
    if (ctx == NULL) return -1;
    if ((*env)->GetArrayLength(env, pcm_in) < ctx->frame_size * 2) {
        throw_new(env, "java/lang/IllegalArgumentException", "pcm_in is shorter than one frame");
        return -1;
    }
    spx_int16_t samples[ctx->frame_size];
    jbyte *in = (*env)->GetByteArrayElements(env, pcm_in, NULL);
    bytes_to_samples(in, samples, ctx->frame_size);
    (*env)->ReleaseByteArrayElements(env, pcm_in, in, JNI_ABORT);

    speex_bits_reset(&ctx->bits);
    speex_encode_int(ctx->state, samples, &ctx->bits);

    int max = (*env)->GetArrayLength(env, speex_out);
    jbyte *out = (*env)->GetByteArrayElements(env, speex_out, NULL);
    int written = speex_bits_write(&ctx->bits, (char *) out, max);
    (*env)->ReleaseByteArrayElements(env, speex_out, out, 0);
    return written;
}

/* ---- SpeexDecoder ---- */

JNIEXPORT void JNICALL Java_com_miderio_android_libspeex_SpeexDecoder_native_1init(JNIEnv *env, jobject obj, jint mode)
{
    const SpeexMode *m = mode_for(env, mode);
    if (m == NULL) return;
    codec_ctx *ctx = calloc(1, sizeof(codec_ctx));
    if (ctx == NULL || (ctx->state = speex_decoder_init(m)) == NULL) {
        free(ctx);
        throw_new(env, "java/lang/OutOfMemoryError", "speex_decoder_init failed");
        return;
    }
    speex_decoder_ctl(ctx->state, SPEEX_GET_FRAME_SIZE, &ctx->frame_size);
    speex_bits_init(&ctx->bits);
    set_context(env, obj, ctx);
}

JNIEXPORT void JNICALL Java_com_miderio_android_libspeex_SpeexDecoder_native_1release(JNIEnv *env, jobject obj)
{
    codec_ctx *ctx = get_context(env, obj);
    if (ctx == NULL) return;
    speex_bits_destroy(&ctx->bits);
    speex_decoder_destroy(ctx->state);
    free(ctx);
    set_context(env, obj, NULL);
}

JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexDecoder_native_1getFrameSize(JNIEnv *env, jobject obj)
{
    codec_ctx *ctx = require_context(env, obj);
    return ctx == NULL ? 0 : ctx->frame_size;
}

/* Decodes one speex frame (all of speex_in); returns the number of PCM bytes written to pcm_out. */
JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexDecoder_native_1decodeFrame(JNIEnv *env, jobject obj, jbyteArray speex_in, jbyteArray pcm_out)
{
    codec_ctx *ctx = require_context(env, obj);
    if (ctx == NULL) return -1;
    if ((*env)->GetArrayLength(env, pcm_out) < ctx->frame_size * 2) {
        throw_new(env, "java/lang/IllegalArgumentException", "pcm_out is shorter than one frame");
        return -1;
    }
    int len = (*env)->GetArrayLength(env, speex_in);
    jbyte *in = (*env)->GetByteArrayElements(env, speex_in, NULL);
    speex_bits_read_from(&ctx->bits, (char *) in, len);
    (*env)->ReleaseByteArrayElements(env, speex_in, in, JNI_ABORT);

    spx_int16_t samples[ctx->frame_size];
    if (speex_decode_int(ctx->state, &ctx->bits, samples) != 0) {
        return -1;
    }
    jbyte *out = (*env)->GetByteArrayElements(env, pcm_out, NULL);
    samples_to_bytes(samples, out, ctx->frame_size);
    (*env)->ReleaseByteArrayElements(env, pcm_out, out, 0);
    return ctx->frame_size * 2;
}

/* ---- SpeexResampler ---- */

JNIEXPORT void JNICALL Java_com_miderio_android_libspeex_SpeexResampler_native_1init(JNIEnv *env, jobject obj, jint num_channels, jint in_rate, jint out_rate, jint quality)
{
    int err = 0;
    resampler_ctx *ctx = calloc(1, sizeof(resampler_ctx));
    if (ctx == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "speex_resampler_init failed");
        return;
    }
    ctx->state = speex_resampler_init(num_channels, in_rate, out_rate, quality, &err);
    if (ctx->state == NULL) {
        free(ctx);
        throw_new(env, "java/lang/IllegalArgumentException", speex_resampler_strerror(err));
        return;
    }
    ctx->channels = num_channels;
    set_context(env, obj, ctx);
}

JNIEXPORT void JNICALL Java_com_miderio_android_libspeex_SpeexResampler_native_1release(JNIEnv *env, jobject obj)
{
    resampler_ctx *ctx = get_context(env, obj);
    if (ctx == NULL) return;
    speex_resampler_destroy(ctx->state);
    free(ctx);
    set_context(env, obj, NULL);
}

/*
 * Resamples in_length frames from in into at most out_length frames of out (both interleaved S16LE).
 * Returns the libspeexdsp error code (0 on success); the counts are read with
 * native_getNumSamplesProcessed / native_getNumSamplesWritten.
 */
JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexResampler_native_1processInt(JNIEnv *env, jobject obj, jbyteArray in, jint in_length, jbyteArray out, jint out_length)
{
    resampler_ctx *ctx = require_context(env, obj);
    if (ctx == NULL) return -1;
    int frame_bytes = 2 * ctx->channels;
    jsize in_cap = (*env)->GetArrayLength(env, in) / frame_bytes;
    jsize out_cap = (*env)->GetArrayLength(env, out) / frame_bytes;
    spx_uint32_t in_len = in_length < in_cap ? in_length : in_cap;
    spx_uint32_t out_len = out_length < out_cap ? out_length : out_cap;

    spx_int16_t *in_samples = malloc(sizeof(spx_int16_t) * (in_len * ctx->channels + 1));
    spx_int16_t *out_samples = malloc(sizeof(spx_int16_t) * (out_len * ctx->channels + 1));
    if (in_samples == NULL || out_samples == NULL) {
        free(in_samples);
        free(out_samples);
        throw_new(env, "java/lang/OutOfMemoryError", "resampler buffers");
        return -1;
    }
    jbyte *in_bytes = (*env)->GetByteArrayElements(env, in, NULL);
    bytes_to_samples(in_bytes, in_samples, in_len * ctx->channels);
    (*env)->ReleaseByteArrayElements(env, in, in_bytes, JNI_ABORT);

    int err = speex_resampler_process_interleaved_int(ctx->state, in_samples, &in_len, out_samples, &out_len);
    ctx->processed = in_len;
    ctx->written = out_len;

    jbyte *out_bytes = (*env)->GetByteArrayElements(env, out, NULL);
    samples_to_bytes(out_samples, out_bytes, out_len * ctx->channels);
    (*env)->ReleaseByteArrayElements(env, out, out_bytes, 0);
    free(in_samples);
    free(out_samples);
    return err;
}

JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexResampler_native_1getNumSamplesProcessed(JNIEnv *env, jobject obj)
{
    resampler_ctx *ctx = require_context(env, obj);
    return ctx == NULL ? 0 : (jint) ctx->processed;
}

JNIEXPORT jint JNICALL Java_com_miderio_android_libspeex_SpeexResampler_native_1getNumSamplesWritten(JNIEnv *env, jobject obj)
{
    resampler_ctx *ctx = require_context(env, obj);
    return ctx == NULL ? 0 : (jint) ctx->written;
}

/* ---- the server stand-in's decoder (stubs.server.SongId.Speex, built again as libspeex_server) ---- */

/* Decodes the [u16 big-endian length][frame] records of upload from offset on; returns their PCM samples. */
JNIEXPORT jshortArray JNICALL Java_stubs_server_SongId_00024Speex_decode(JNIEnv *env, jclass cls, jint mode, jbyteArray upload, jint offset)
{
    const SpeexMode *m = mode_for(env, mode);
    if (m == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, upload);
    jbyte *in = (*env)->GetByteArrayElements(env, upload, NULL);
    int frame_size, frames = 0;
    for (int p = offset; p + 2 <= len; p += 2 + ((in[p] & 0xff) << 8 | (in[p + 1] & 0xff))) {
        frames++;
    }
    void *state = speex_decoder_init(m);
    speex_decoder_ctl(state, SPEEX_GET_FRAME_SIZE, &frame_size);
    SpeexBits bits;
    speex_bits_init(&bits);
    spx_int16_t *pcm = calloc((size_t) frames * frame_size + 1, sizeof(spx_int16_t));
    int n = 0;
    for (int p = offset; n < frames; n++) {
        int l = (in[p] & 0xff) << 8 | (in[p + 1] & 0xff);
        speex_bits_read_from(&bits, (char *) in + p + 2, l < len - p - 2 ? l : len - p - 2);
        speex_decode_int(state, &bits, pcm + n * frame_size);
        p += 2 + l;
    }
    (*env)->ReleaseByteArrayElements(env, upload, in, JNI_ABORT);
    speex_bits_destroy(&bits);
    speex_decoder_destroy(state);
    jshortArray out = (*env)->NewShortArray(env, frames * frame_size);
    (*env)->SetShortArrayRegion(env, out, 0, frames * frame_size, pcm);
    free(pcm);
    return out;
}
