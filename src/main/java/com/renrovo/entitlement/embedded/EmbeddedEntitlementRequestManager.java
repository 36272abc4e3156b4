/*
 * Sends the four entitlement request types as signed JSON to the URL from settings and turns each
 * reply into an EmbeddedEntitlementResult. Each request gets a fresh random challenge. Both the
 * request signature and the expected response signature are HMAC-SHA1 over a fixed field order,
 * keyed with the shared secret and that challenge. A reply is accepted only if it parses, has no
 * null fields, has a matching signature and says OK. Network, parse and signature problems become
 * failures with codes 22 or 21.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextRequester;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.google.gson.Gson;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class EmbeddedEntitlementRequestManager implements IEmbeddedEntitlementRequestManager {
	@IInjector.Inject private ModuleEmbeddedEntitlementConfig config;
	@IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject private ILogger logger;
	@IInjector.Inject private ISettingsProvider settings;

	private static final String RESPONSE_OK = "OK";
	@SuppressWarnings("unused")
	private static final String RESPONSE_KO = "KO";
	private static final String algo = "HmacSHA1";

	private static final int REQUEST_TYPE_OPEN = 0;
	private static final int REQUEST_TYPE_TOKEN = 1;
	private static final int REQUEST_TYPE_HEARTBEAT = 2;
	private static final int REQUEST_TYPE_CLOSE = 3;

	@Override
	public EmbeddedEntitlementResult open(VideoData videoData, String userToken) {
		return result(videoData, userToken, REQUEST_TYPE_OPEN);
	}

	@Override
	public EmbeddedEntitlementResult token(VideoData videoData, String userToken) {
		return result(videoData, userToken, REQUEST_TYPE_TOKEN);
	}

	@Override
	public EmbeddedEntitlementResult heartbeat(VideoData videoData, String userToken) {
		return result(videoData, userToken, REQUEST_TYPE_HEARTBEAT);
	}

	@Override
	public EmbeddedEntitlementResult close(VideoData videoData, String userToken) {
		return result(videoData, userToken, REQUEST_TYPE_CLOSE);
	}

	@IInjector.InjectCompleted
	protected void created() {
		moduleEmbeddedEntitlementSettings = settings.pull(ModuleEmbeddedEntitlementSettings.class);
	}

	/**
	 * The checks run in order: transport or parse error gives code 22, a bad signature gives 21, a
	 * non-OK Response passes on the server's code, action and message. Otherwise a positive
	 * HearbeatTime yields ModifyHeartbeat, and anything else yields the shared Ok.
	 */
	private EmbeddedEntitlementResult result(final VideoData videoData, final String userToken, int type) {
		final Request request = fillRequest(videoData, userToken, new Request(type));
		final Exceptional<Response> response = getResponse(request);
		if (!response.hasValue()) {
			logger.warning("response has no value, exception: " + response.exception());
			return EmbeddedEntitlementResult.Fail(new EmbeddedEntitlementFailure("HTTP request failed", EmbeddedEntitlementFailure.RETURN_CODE_NETWORK_ERROR, videoData.videoid, "", ""));
		}

		Response value = response.value();
		if (!checkSignature(request, value)) {
			logger.warning("response has invalid signature");
			return EmbeddedEntitlementResult.Fail(new EmbeddedEntitlementFailure("signature check failed", EmbeddedEntitlementFailure.RETURN_CODE_SIGNATURE_CHECK_FAILED, videoData.videoid, "", ""));
		}

		if (!value.Response.equals(RESPONSE_OK)) {
			logger.warning("response is not ok");
			return EmbeddedEntitlementResult.Fail(new EmbeddedEntitlementFailure(value.Message, value.ResponseCode, videoData.videoid, value.Action, value.ActionParameters));
		}

		if (value.HearbeatTime > 0) {
			return EmbeddedEntitlementResult.ModifyHeartbeat(value.HearbeatTime);
		}

		return EmbeddedEntitlementResult.Ok;
	}

	private Exceptional<Response> getResponse(final Request request) {
		final String requestRaw = serializeRequest(request);
		// The raw serialized request is the body, and the response text is parsed only if the
		// transport produced a value.
		final Exceptional<String> responseRaw = new HttpTextRequester().getContent(pathComposer.compose(moduleEmbeddedEntitlementSettings.requestUrl), requestRaw);
		if (!responseRaw.hasValue()) {
			return Exceptional.wrong(responseRaw.exception());
		}

		return deserializeResponse(responseRaw.value());
	}

	/**
	 * Signature must be computed last, because it covers every field set above, including the
	 * challenge.
	 */
	private Request fillRequest(final VideoData videoData, final String userToken, final Request request) {
		request.User = userToken;
		request.VideoId = videoData.videoid;
		request.AssetState = videoData.assetState;
		request.VideoKind = videoData.kind;
		request.PlayerType = moduleEmbeddedEntitlementSettings.playerType;
		request.Challenge = generateChallenge();
		request.VideoSource = videoData.videosource;
		request.Signature = generateRequestSignature(request);

		logger.debug("REQ: " + request);

		return request;
	}

	/**
	 * Any exception from parsing or validation becomes a wrong Exceptional, which result reports
	 * as a network failure.
	 */
	private Exceptional<Response> deserializeResponse(final String raw) {
		try {
			final Gson gson = new Gson();
			// drop any trailing content after the closing brace of the JSON object
			int lastOf = raw.lastIndexOf('}');
			// Example: for "{...}\n0" the substring ends at the brace; text with no brace at all
			// is passed to Gson unchanged.
			final String trimmed = lastOf >= 0 ? raw.substring(0, lastOf + 1) : raw;
			Response response = gson.fromJson(trimmed, Response.class);
			if (!validateResponse(response)) {
				throw new Exception("invalid response format, null fields present");
			}

			logger.debug("RSP: " + response.toString());
			return Exceptional.right(response);
		} catch (Exception exception) {
			return Exceptional.wrong(exception);
		}
	}

	private String serializeRequest(final Request request) {
		final Gson gson = new Gson();

		return gson.toJson(request);
	}

	/**
	 * Gson overwrites the empty-string defaults with null when the JSON names a field as null.
	 * Those fields are concatenated into the response signature and compared later, so null ones
	 * are rejected here.
	 */
	private boolean validateResponse(final Response response) {
		return response.Action != null && response.ContentUrl != null && response.Message != null && response.ActionParameters != null && response.Response != null && response.Signature != null;
	}

	private String generateChallenge() {
		return UUID.randomUUID().toString();
	}

	private boolean checkSignature(final Request request, final Response response) {
		final String responseSignature = generateResponseSignature(request, response);

		// The comparison ignores case, so server hex in either case matches the uppercase hex
		// built locally.
		return responseSignature.equalsIgnoreCase(response.Signature);
	}

	private String generateRequestSignature(final Request request) {
		// Integer fields concatenate as decimal text; for example, an open request begins with
		// "0". This order is part of what the server must reproduce.
		final String data = request.Type + request.User + request.VideoId + request.AssetState + request.VideoSource + request.VideoKind + request.PlayerType + request.Challenge;
		byte[] key = getRequestKey(request.Challenge);

		return generateSignature(data, key);
	}

	private String generateResponseSignature(final Request request, final Response response) {
		final String data = response.Response + response.ResponseCode + response.Message + response.Action + response.ContentUrl + response.HearbeatTime + response.ActionParameters;
		// The key is challenge plus secret, the reverse of the request key, so a request signature
		// cannot be replayed as a response signature.
		final byte[] key = getResponseKey(request.Challenge);

		return generateSignature(data, key);
	}

	private byte[] getRequestKey(final String challenge) {
		return EncodingUtils.getBytes(config.requestSharedSecret + challenge, "UTF-8");
	}

	private byte[] getResponseKey(final String challenge) {
		return EncodingUtils.getBytes(challenge + config.requestSharedSecret, "UTF-8");
	}

	/**
	 * Emits the MAC as uppercase hex, two digits per byte: a byte of -1 formats as "FF". A 20-byte
	 * SHA-1 MAC gives 40 characters. Failures from Mac are rethrown unchecked and propagate out of
	 * result.
	 */
	private String generateSignature(final String data, final byte[] key) {
		final StringBuilder builder = new StringBuilder();
		SecretKeySpec signingKey = new SecretKeySpec(key, algo);
		Mac mac;
		try {
			mac = Mac.getInstance(algo);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(data.getBytes());
			for (final byte b: rawHmac) builder.append(String.format("%02X", b));
		} catch (Exception exception) {
			throw new RuntimeException("unexpected exception while generating signature", exception);
		}

		return builder.toString();
	}

	/**
	 * Field names are the JSON keys Gson writes, so renaming one changes the wire format.
	 */
	private static class Request {
		public int Type;
		public String User = "";
		public String VideoId = "";
		public int AssetState;
		public String VideoSource = "";
		public String VideoKind = "";
		public String PlayerType = "";
		public String Challenge = "";
		public String Signature = "";

		public Request(int type) {
			Type = type;
		}

		@Override
		public String toString() {
			// the user token is masked, this is only used for logging
			return "[" + Type + ", " + "***" + ", " + VideoId + ", " + AssetState + ", " + VideoSource + ", " + VideoKind + ", " + PlayerType + ", " + Challenge + ", " + Signature + "]";
		}
	}

	/**
	 * Field names, including HearbeatTime, must match the server's JSON keys for Gson to fill
	 * them.
	 */
	private static class Response {
		public String Response = "";
		public int ResponseCode;
		public String Message = "";
		public String Action = "";
		public String ContentUrl = "";
		public String ActionParameters = "";
		public int HearbeatTime;
		public String Signature = "";

		@Override
		public String toString() {
			return "[" + Response + ", " + ResponseCode + ", " + Message + ", " + Action + ", " + ContentUrl + ", " + ActionParameters + ", " + HearbeatTime + ", " + Signature + "]";
		}
	}

	private ModuleEmbeddedEntitlementSettings moduleEmbeddedEntitlementSettings;
}
