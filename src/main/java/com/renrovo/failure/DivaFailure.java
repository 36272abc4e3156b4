/*
 * Groups the failure kinds raised by the DIVA code under one DivaFailure subtype of Failure. Each
 * nested class only passes a severity and a message to the base constructor, so the kinds differ
 * only by their runtime class. FailureManager looks up handlers by exact class name and then walks
 * up the superclasses, so a handler registered for DivaFailure receives any nested kind that has
 * no handler of its own.
 */
package com.renrovo.failure;

public class DivaFailure extends Failure {
	public DivaFailure(final Severity severity, final String message) {
		super(severity, message);
	}

	public static class ServiceFailed extends DivaFailure {
		public ServiceFailed(final Severity severity, final String message) {
			super(severity, message);
		}
	}

	public static class VideoDataInvalidAssetState extends DivaFailure {
		public VideoDataInvalidAssetState(final Severity severity, final String message) {
			super(severity, message);
		}
	}

	public static class VideoDataInvalidFormat extends DivaFailure {
		public VideoDataInvalidFormat(final Severity severity, final String message) {
			super(severity, message);
		}
	}

	public static class VideoDataRequestFailed extends DivaFailure {
		public VideoDataRequestFailed(final Severity severity, final String message) {
			super(severity, message);
		}
	}

	public static class PushEngineInvalidFormat extends DivaFailure {
		public PushEngineInvalidFormat(final Severity severity, final String message) {
			super(severity, message);
		}
	}

	public static class PushEngineRequestFailed extends DivaFailure {
		public PushEngineRequestFailed(final Severity severity, final String message) {
			super(severity, message);
		}
	}

	public static class VideoPlayerFailed extends DivaFailure {
		public VideoPlayerFailed(final Severity severity, final String message) {
			super(severity, message);
		}
	}
}
