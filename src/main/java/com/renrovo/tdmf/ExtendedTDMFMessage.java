package com.renrovo.tdmf;

/**
 * A TDMFMessage that also carries its retrieval state. Only a message built from a retrieved
 * TDMFMessage is LOADED; the shared loading, empty and error markers hold no sections.
 */
public class ExtendedTDMFMessage extends TDMFMessage {

    private static final long serialVersionUID = 2518467402946379125L;

    public enum STATE {
        LOADING,
        LOADED,
        EMPTY,
        ERROR;
    }

    public static final ExtendedTDMFMessage loading = new ExtendedTDMFMessage(STATE.LOADING);
    public static final ExtendedTDMFMessage empty = new ExtendedTDMFMessage(STATE.EMPTY);
    public static final ExtendedTDMFMessage error = new ExtendedTDMFMessage(STATE.ERROR);

    private final STATE mMessageState;

    private ExtendedTDMFMessage(STATE state) {
        mMessageState = state;
    }

    /**
     * Shares the message's sections rather than copying them.
     */
    public ExtendedTDMFMessage(TDMFMessage message) {
        ID = message.ID;
        Version = message.Version;
        BuildDate = message.BuildDate;
        Sections = message.Sections;
        mMessageState = STATE.LOADED;
    }

    public STATE getMessageState() {
        return mMessageState;
    }
}
