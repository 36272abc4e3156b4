/*
 * Wraps a stream of section messages and re-publishes each one as a signal with no payload. At
 * construction it subscribes to the given observable. Each onNext, onError or onCompleted first
 * goes to an overridable hook and is then forwarded on an internal subject that callers reach
 * through getObservable, so listeners re-read the model after the hook has updated it. The content
 * filter is static and shared by every instance, and most content getters here return null or
 * false for subclasses to override.
 */
package renrovo.sports.models.generic;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.Subject;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.utils.PedanticLogger;

public class BaseModel implements ILoggable, INotifyPropertyChanged {
    // Shared by all models; used by subclasses to filter content by title
    private static String mContentFilter;
    /**
     * Private to this class, so a subclass field of the same name holds a separate value; only
     * this one is read by getContent and isContentAvailable here and cleared by dispose.
     */
    private Object mContentItems;
    private boolean mDisposed;
    protected ILogger mLogger;
    protected String mSectionName;
    private Subject<Void> mSubject;
    private IDisposable mSubscription;
    private IObservable<ExtendedTDMFMessage> mTdmfObservable;

    public BaseModel(IObservable<ExtendedTDMFMessage> tdmfObservable, String sectionName, ILogger logger) {
        this.mLogger = NullLogger.instance;
        this.mDisposed = false;
        this.mContentItems = null;
        this.mTdmfObservable = tdmfObservable;
        this.mSectionName = sectionName;
        // Created before subscribing, so events delivered during the subscribe call already have a
        // subject to forward to.
        this.mSubject = new Subject();
        this.mLogger = logger;
        this.mSubscription = performSubscription();
    }

    static {
        mContentFilter = "";
    }

    protected static String getStaticContentFilter() {
        return mContentFilter;
    }

    /**
     * Disposes any earlier subscription first, so at most one is active. With no observable it
     * returns null and the model never receives events.
     */
    private IDisposable performSubscription() {
        if (this.mSubscription != null) {
            this.mSubscription.dispose();
            this.mSubscription = null;
        }
        if (this.mTdmfObservable == null) {
            return null;
        }
        // Each callback runs the hook first and the subject second, so observers of getObservable
        // see state the subclass hook has already changed.
        this.mSubscription = this.mTdmfObservable.subscribe(new IObserver<ExtendedTDMFMessage>() {
            public void onCompleted() {
                PedanticLogger.i("BaseModel", "BaseModel onCompleted = " + PedanticLogger.getUsedMemory());
                BaseModel.this.subscriptionOnCompleted();
                BaseModel.this.mSubject.onCompleted();
            }

            public void onError(Exception exc) {
                PedanticLogger.w("BaseModel", "BaseModel onError = " + PedanticLogger.getUsedMemory());
                BaseModel.this.subscriptionOnError(exc);
                // None of the three forwarded signals carries a payload; subscribers must query
                // the model for content or status.
                BaseModel.this.mSubject.onError(null);
            }

            public void onNext(ExtendedTDMFMessage obj) {
                PedanticLogger.d("BaseModel", "BaseModel onNext = " + PedanticLogger.getUsedMemory());
                BaseModel.this.subscriptionOnNext(obj);
                BaseModel.this.mSubject.onNext(null);
            }
        });
        return this.mSubscription;
    }

    /**
     * The flag makes repeated calls no-ops; message delivery stops and content is dropped, while
     * the subject is left untouched.
     */
    public void dispose() {
        if (!this.mDisposed) {
            this.mDisposed = true;
            if (this.mSubscription != null) {
                this.mSubscription.dispose();
                this.mSubscription = null;
            }
            this.mTdmfObservable = null;
            this.mContentItems = null;
        }
    }

    public Object getContent() {
        return this.mContentItems;
    }

    public Object getContent(String tag, boolean with) {
        return null;
    }

    public String getContentFilter() {
        return mContentFilter;
    }

    public Object getGroupedContent() {
        return null;
    }

    public Object getGroupedContent(String tag, boolean with) {
        return null;
    }

    public Object getInlineGroupedContent() {
        return null;
    }

    public Object getInlineGroupedContent(String tag, boolean with) {
        return null;
    }

    public IObservable<Void> getObservable() {
        return this.mSubject;
    }

    public String getSectionName() {
        return this.mSectionName;
    }

    public String getTitleFromContent() {
        return null;
    }

    public boolean isContentAvailable() {
        if (this.mContentItems != null) {
            return true;
        }
        return false;
    }

    public boolean isContentAvailable(String tag, boolean with) {
        return false;
    }

    public IObservable<String> onPropertyChanged() {
        return null;
    }

    /**
     * Because the filter is static, setting it on one model changes title filtering for every
     * model; null is stored as an empty string, which getContent treats as no filter.
     */
    public void setContentFilter(String contentFilter) {
        if (contentFilter != null) {
            mContentFilter = contentFilter;
        } else {
            mContentFilter = "";
        }
        this.mLogger.info("BaseModel setContentFilter = " + mContentFilter);
    }

    public void setLogger(ILogger logger) {
        this.mLogger = logger;
    }

    public void subscriptionOnCompleted() {
    }

    /**
     * Default hooks only log; ItemsBaseModel overrides subscriptionOnNext to rebuild its items.
     */
    public void subscriptionOnError(Exception exc) {
        this.mLogger.warning("BaseModel mTdmfObservable subscriptionOnError exc = " + exc.getMessage());
    }

    public void subscriptionOnNext(ExtendedTDMFMessage obj) {
        this.mLogger.info("BaseModel mTdmfObservable subscriptionOnNext obj = " + obj);
    }
}
