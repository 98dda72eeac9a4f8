/*
 * Runs one server request per instance through a state machine and tracks every instance in static
 * per-id registries of active and queued commands. execute sends at once, or queues the command
 * behind a running command of the same id. send builds the URL and optional body, registers the
 * command as active and starts an HttpTask; onResponse only stores the bytes and a new state. The
 * game loop must call tickAll, which ticks each active command to parse responses, time out, retry
 * automatically or ask the player, then starts queued commands whose id is free while no login
 * runs. Completion releases the attached scene, notifies per-instance listeners and per-id
 * handlers, and terminates the command.
 */
package calnenix.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppContext;
import app.GameCanvas;
import app.platform.HttpCallback;
import app.platform.HttpTask;
import app.resource.HexCodec;
import app.collections.IntMap;
import app.util.text.StringUtils;
import config.BuildConfig;
import app.anim.FpsOverlay;
import protocol.message.Message;
import protocol.xml.io.MessageWriter;
import protocol.xml.io.WriterConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.BooleanProperty;
import calnenix.audio.Language;
import calnenix.account.LoginRequest2;
import calnenix.game.session.TimeFormatter;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.chat.ChatMessage;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.dialog.CommandScene;
import calnenix.scene.dialog.ConfirmToRetryCommandScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.games.GameNotStartedScene;
import calnenix.scene.iap.ShopScene;
import calnenix.scene.ingame.InGameScene;
import calnenix.wbxml.AbstractRequestBuilder;
import calnenix.wbxml.Utf8Codec;
import calnenix.wbxml.WbxmlReader;

public abstract class ServerCommand
        extends AbstractRequestBuilder
        implements HttpCallback {

    public interface CommandTag {
    }

    /**
     * Read only by the constructor, so it must be set before a command is created to affect that
     * command's URL.
     */
    public static boolean useLocalhost;
    /**
     * One-shot switch: the next response that processResponse handles is treated as a failure, and
     * the flag is then cleared.
     */
    public static boolean forceError;

    // Queue and Active counters, each command type has one or more commands active / queued
    private static int queuedCount;
    private static int activeCount;
    /**
     * Kept equal to activeCount > 0 by addActive and removeActive; queued commands do not count as
     * activity.
     */
    public static final BooleanProperty anyActivity = new BooleanProperty("ANY_ACTIVITY");
    /**
     * Command id to the commands of that id currently in flight. Most accessors synchronize on
     * this map itself.
     */
    private static final IntMap<ArrayList<ServerCommand>> activeByType;
    /**
     * Command id to waiting commands in arrival order; processQueue only ever starts the first
     * entry of each list.
     */
    private static final IntMap<ArrayList<ServerCommand>> queuedByType;
    /**
     * Incremented per construction, so each instance gets a distinct uid that appears in log
     * lines.
     */
    private static int uidCounter;

    /**
     * onResponse compares its task with this field, so nulling or replacing it makes callbacks
     * from earlier tasks be ignored.
     */
    private volatile HttpTask httpRequest;
    private long connectStartMs;
    private long responseEndMs;
    /**
     * Raw reply bytes stored by onResponse; resetConnection clears them, so they can be read only
     * until finishCommand or cancel runs.
     */
    public byte[] response;
    protected final WbxmlReader xmlParser = new WbxmlReader();

    /**
     * Set by parseErrorText from the server's error element and reset to 0 by finishCommand.
     */
    private int errorCode;
    /**
     * Set to true when error code 68 is parsed; finishCommand does not reset it.
     */
    public boolean gameError;
    /**
     * Errors in the current run; at 5 or more, tick stops automatic retries.
     */
    private int failedAttempts;

    /** Milliseconds waited for a response */
    private int waitTicks;
    boolean retriedAfterLogin;
    private int parseMs;
    private boolean cancelled;
    /**
     * When true, automatic retries, the player retry prompt and error dialogs are all skipped.
     */
    private boolean suppressDialog;
    /**
     * While true (the default), showOrSend pushes a CommandScene instead of sending directly.
     */
    private boolean showDialog = true;
    /**
     * Text id handed to CommandScene by showOrSend.
     */
    protected int retryTextId = 102;
    /**
     * Per-instance listeners, notified before the per-id handlers; addListener skips duplicates.
     */
    private ArrayList<CommandListener> listeners = new ArrayList<CommandListener>(1);
    /**
     * Command id to handlers shared by every instance with that id; a handler whose handle returns
     * true is removed after that call.
     */
    private static final IntMap<ArrayList<CommandHandler>> handlersByType;

    /**
     * Discarded by releaseScene on completion, error, cancel or the retry prompt.
     */
    private Scene sceneHandle;

    /**
     * IDLE goes to ACTIVE or QUEUED in execute. onResponse moves ACTIVE to RESPONSE_RECEIVED or
     * ERROR_OCCURRED. tick then moves it to TERMINATED, back to IDLE for a retry, or through
     * WAITING to IDLE when the retry scene opens.
     */
    public enum CommandState {
        IDLE, QUEUED, ACTIVE_WAITING_FOR_RESPONSE, RESPONSE_RECEIVED, ERROR_OCCURRED, WAITING_FOR_PLAYER_TO_RETRY_OR_CANCEL, TERMINATED;
    }

    /**
     * Volatile so that a state written by onResponse is seen by tick even if the HTTP callback
     * runs on another thread.
     */
    private volatile CommandState state = CommandState.IDLE;

    /**
     * Command type: keys the registries and handler lists, selects retry rules, and is sent as the
     * cmd parameter.
     */
    public final byte id;
    public final int uid;

    protected boolean enabled;

    private String url;

    private static final boolean[] reservedFlags;
    private static final boolean[] noRetryCodes;

    /**
     * The base class always reports connected. When a subclass returns false, showOrSend skips its
     * dialog and execute reports success without any request.
     */
    public boolean isConnected() {
        return true;
    }

    /**
     * Each instance takes the next uid and starts enabled, IDLE and pointed at the command servlet
     * on the chosen host.
     */
    protected ServerCommand(byte id) {
        this.id = id;
        this.uid = uidCounter++;
        enabled = true;
        url = (useLocalhost ? "http://localhost:8080/" : BuildConfig.getServerUrl()) + "servlet/CommandServlet";
    }

    /**
     * Shows nothing when canShowErrors returns false.
     */
    public void showError(String msg) {
        if (canShowErrors()) {
            DialogScene.createErrorDialog(msg);
        }
    }

    protected void showDialog(String title, String message) {
        SceneManager.pushScene(new DialogScene(title, message));
    }

    /**
     * With showDialog on, the pushed CommandScene gets this command and retryTextId in place of an
     * immediate execute.
     */
    public final void showOrSend() {
        if (showDialog && isConnected()) {
            SceneManager.pushScene(new CommandScene(this, retryTextId));
            return;
        }
        execute();
    }

    /**
     * Lets a caller complete a command without parsing a response. It is ignored unless the
     * command is still waiting for a response and not cancelled, so a command that tick already
     * finished is not reported twice.
     */
    public void finish(boolean success) {
        if (isCancelled() || state != CommandState.ACTIVE_WAITING_FOR_RESPONSE) {
            return;
        }
        releaseScene();
        notifyListeners(success);
        finishCommand(CommandState.TERMINATED);
    }

    /**
     * Listeners run before handlers. getHandlers returns a copied array, so removeHandler during
     * the loop does not disturb the iteration.
     */
    protected void notifyListeners(boolean success) {
        for (CommandListener listener : this.listeners) {
            listener.onComplete(success);
        }
        for (CommandHandler h : getHandlers()) {
            if (h.handle(this, success)) {
                removeHandler(this.id, h);
            }
        }
    }

    public void setSuppressDialog(boolean suppressDialog) {
        this.suppressDialog = suppressDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Ids 20 and 34 omit login info; processQueue treats id 20 as the login command.
     */
    @Override
    protected boolean includeLoginInfo() {
        return this.id != '\u0014' && this.id != '\"';
    }

    /**
     * Called by tickAll only for commands in the active registry; moves the state machine one
     * step.
     */
    public void tick() {
        switch (this.state) {
            case IDLE:
            case QUEUED:
            case TERMINATED:
                // These states are never in the active registry, so reaching them is a bookkeeping
                // error and throws in emulator builds.
                if (GameCanvas.isEmulator()) {
                    throw new RuntimeException("Invalid tick state for " + this);
                }
                return;
            // showScene first calls finishCommand(IDLE), which pushes the retry scene; if a scene
            // of that class is already open, nothing is pushed and the state stays WAITING.
            case WAITING_FOR_PLAYER_TO_RETRY_OR_CANCEL:
                showRetryDialog();
                return;
            case ACTIVE_WAITING_FOR_RESPONSE:
                // Example: at 16 ms per frame, waitTicks reaches 60000 after about 3750 ticks, and
                // the next tick takes the timeout path.
                int i = this.waitTicks;
                if (i < 60000) {
                    this.waitTicks = i + GameCanvas.msElapsed;
                    return;
                }
                // Setting 5 makes the increment in ERROR_OCCURRED give 6, which rules out an
                // automatic retry after a timeout.
                this.failedAttempts = 5;
                setState(CommandState.ERROR_OCCURRED);
                // Re-entering tick handles the error in the same frame instead of waiting for the
                // next tickAll.
                tick();
                return;
            case RESPONSE_RECEIVED:
                // The scene is released before parsing, so any error dialog shown by
                // processResponse is not discarded with it.
                releaseScene();
                boolean success = processResponse();
                notifyListeners(success);
                finishCommand(CommandState.TERMINATED);
                return;
            case ERROR_OCCURRED:
                // Example: errors 1 to 4 each retry automatically. The fifth error gives 5, which
                // is not below 5, so the command falls through to the player prompt or to
                // termination.
                this.failedAttempts++;
                if (this.failedAttempts < 5 && canRetry() && !this.suppressDialog) {
                    // finishCommand zeroes failedAttempts, so the count is saved and restored to
                    // keep the limit across retries.
                    int i2 = this.failedAttempts;
                    // Resetting to IDLE removes the command from the active registry and satisfies
                    // execute's IDLE precondition.
                    finishCommand(CommandState.IDLE);
                    this.failedAttempts = i2;
                    execute();
                    return;
                } else if (!canRetryPlayer() || this.suppressDialog) {
                    releaseScene();
                    if (!this.suppressDialog) {
                        showErrorDialog();
                    }
                    notifyListeners(false);
                    finishCommand(CommandState.TERMINATED);
                    return;
                } else {
                    // Leaving the active registry before the WAITING tick lets showScene push the
                    // retry scene.
                    releaseScene();
                    finishCommand(CommandState.WAITING_FOR_PLAYER_TO_RETRY_OR_CANCEL);
                    tick();
                    return;
                }
        }
    }

    /**
     * @see #needsRequestBody()
     */
    protected Message buildRequest() {
        // Uses the inherited builder with this command's id. A null result makes send return
        // without sending.
        return buildRequest(this.id);
    }

    /**
     * Requires IDLE, which emulator builds enforce. Only one command per id is in flight; later
     * ones queue until processQueue starts them.
     */
    public final void execute() {
        if (GameCanvas.isEmulator() && this.state != CommandState.IDLE) {
            throw new RuntimeException("Trying to execute a non IDLE command " + this);
        } else if (isConnected()) {
            if (hasActive(this.id)) {
                addQueued();
                return;
            }
            send();
            return;
        } else {
            // With no connection, the command reports success without any request and its state
            // stays unchanged.
            releaseScene();
            notifyListeners(true);
        }
    }

    public CommandState getState() {
        return this.state;
    }

    /**
     * Has no effect once the command is TERMINATED or already cancelled, so repeated calls notify
     * listeners only once.
     */
    public void cancel() {
        if (this.state == CommandState.TERMINATED || cancelled) {
            return;
        }

        releaseScene();
        cancelled = true;
        log("CANCEL-" + (this.isQueued() ? "Q" : "ACTIVE"), timingInfo());
        // Nulls httpRequest, so a reply that arrives later is dropped by onResponse.
        resetConnection();
        // The queued check has to run before removal, because removeQueued sets the state back to
        // IDLE.
        if (this.isQueued()) {
            removeQueued();
        } else {
            removeActive();
        }
        if (!this.suppressDialog) {
            showErrorDialog();
        }
        // Listeners and handlers always see false for a cancelled command.
        notifyListeners(false);
        setState(CommandState.TERMINATED);
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Commands with these ids get no automatic retry after an error; they go straight to the
     * player prompt or termination.
     */
    public boolean canRetry() {
        switch (this.id) {
            case (byte) 1:
            case (byte) 9:
            case (byte) 20:
            case (byte) 24:
            case (byte) 46:
                return false;
            default:
                return true;
        }
    }

    /**
     * Listeners are compared with contains, so adding the same one twice keeps a single entry.
     */
    public void addListener(CommandListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getName() {
        return nameOf(this.id);
    }

    public String getText(int textID) {
        return canvas.getText(textID);
    }

    /**
     * Id 22 never gets the player retry prompt; its errors terminate the command.
     */
    public boolean canRetryPlayer() {
        return this.id != (byte) 22;
    }

    public boolean canShowErrors() {
        return true;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    // Parses the received response and returns whether it was accepted
    private boolean processResponse() {
        boolean ok = true;
        this.responseEndMs = System.currentTimeMillis();
        // The counter key comes from getName, which is empty outside emulator builds, so all
        // commands share one key there.
        FpsOverlay.counters.put(getName(), (int) (this.responseEndMs - this.connectStartMs));
        try {
            boolean z = debugCheck();
            WbxmlReader.debugPrint = z;
            // Commands without an XML body skip the error scan and count as accepted at this
            // point.
            if (!needsRequestBody() || !hasErrorResponse()) {
                z = true;
            } else {
                z = false;
            }
            ok = z;
            WbxmlReader.debugPrint = false;
            // forceError is consumed here on the first response after it is set.
            if (forceError) {
                forceError = false;
                z = false;
            }
            ok = z;
            // Admin chat messages are taken only from replies that passed the error scan.
            if (z && needsRequestBody()) {
                handleChatMessages();
            }
            // Short-circuiting means isResponseValid is called only when the reply has passed the
            // earlier checks and the command is not cancelled.
            if (!ok || this.cancelled || !isResponseValid()) {
                ok = false;
            }
        } catch (Throwable t) {
            if (GameCanvas.isEmulator()) {
                t.printStackTrace();
            }
            ok = false;
        }
        // Skipped when suppressDialog is set.
        if (!((ok || this.suppressDialog))) {
            showErrorDialog();
        }
        // Measured after any error dialog is shown, so parseMs includes that time.
        this.parseMs = (int) (System.currentTimeMillis() - this.responseEndMs);
        log("RESPONSE=" + (ok ? "OK" : "ERROR"), timingInfo());
        if (GameCanvas.isEmulator()) {
        }
        return ok;
    }

    public abstract boolean isResponseValid();

    /**
     * Cancels and drops the HTTP task, then clears the stored reply and the parser.
     */
    private void resetConnection() {
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
            this.httpRequest = null;
        }

        this.response = null;
        this.response = null;
        this.xmlParser.reset();
    }

    /**
     * Outside emulator builds this returns an empty string, so command names are available for
     * debugging only.
     */
    private static String nameOf(int command) {
        return GameCanvas.isEmulator()
                ? AppContext.findConstantName(CommandTag.class, command, "") : "";
    }

    /**
     * Copies all active commands under the lock, so callers can tick or cancel them while those
     * calls change the registry.
     */
    private static ArrayList<ServerCommand> copyActive() {
        ArrayList<ServerCommand> copy = new ArrayList<ServerCommand>();
        synchronized (activeByType) {
            ArrayList<ArrayList<ServerCommand>> list = activeByType.getValues();
            for (ArrayList<ServerCommand> commands : list) {
                copy.addAll(commands);
            }
        }
        return copy;
    }

    /**
     * Id 0 matches every command. Queued commands are cancelled before active ones.
     */
    public static void cancelAll(byte command) {
        for (ArrayList<ServerCommand> c : queuedByType.getValues()) {
            // The inner list is copied because cancel removes the command from it.
            for (ServerCommand command2 : new ArrayList<ServerCommand>(c)) {
                if (command == (byte) 0 || command == command2.id) {
                    command2.cancel();
                }
            }
        }
        ArrayList<ServerCommand> active = copyActive();
        for (ServerCommand command3 : active) {
            if (command == (byte) 0 || command == command3.id) {
                command3.cancel();
            }
        }
    }

    /**
     * Ticks a snapshot because finishing commands remove themselves from the registry;
     * processQueue then starts waiting commands whose id has become free.
     */
    public static void tickAll() {
        ArrayList<ServerCommand> active = copyActive();
        for (ServerCommand command : active) {
            command.tick();
        }

        processQueue();
    }

    /**
     * Only clears registries, counters and handlers; the commands' own states and HTTP tasks are
     * left as they are.
     */
    public static void resetAll() {
        handlersByType.clear();
        activeCount = 0;
        activeByType.clear();
        queuedCount = 0;
        queuedByType.clear();
    }

    public static void cancelAllCommands() {
        cancelAll((byte) 0);
    }

    /**
     * Returns an empty list when no command of that id is active.
     */
    public static List<ServerCommand> getActiveCommands(int command) {
        List<ServerCommand> list;
        synchronized (activeByType) {
            list = activeByType.get(command);
        }
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    public static boolean hasActive(int command) {
        boolean result;
        synchronized (activeByType) {
            ArrayList<ServerCommand> list = activeByType.get(command);
            result = list != null && list.size() > 0;
        }
        return result;
    }

    /**
     * Uses the server error text when parsing yields one; otherwise, or on any throwable, falls
     * back to text 622.
     */
    protected String parseErrorMessage() {
        String res;
        try {
            res = parseErrorText();
        } catch (Throwable e) {
            if (GameCanvas.isEmulator()) {
                // Dumps the reply both as text and as hex, to help diagnose unparseable replies in
                // emulator builds.
                System.err.println("parseXmlErrorMessage, response:" + new String(this.response) + "\nBase16: "
                        + HexCodec.encode(this.response));
            }
            res = null;
        }
        return res != null ? res : getText(622);
    }

    protected void releaseScene() {
        if (this.sceneHandle != null) {
            this.sceneHandle.discard();
        }
    }

    /**
     * Wraps the runnable in a RunOnSuccessCallback listener bound to this command.
     */
    public void addCallback(Runnable callback) {
        addListener(new RunOnSuccessCallback(this, callback));
    }

    /**
     * Encodes the body, builds the query URL, registers the command as active, then starts the
     * HTTP task.
     */
    protected void send() {
        String param;
        byte[] data;
        StringBuilder builder;
        if (needsRequestBody()) {
            Message request = buildRequest();
            // Returns before markActive, so the command stays IDLE, is not registered and notifies
            // no one.
            if (request == null) {
                return;
            }
            MessageWriter encoder = new MessageWriter(WriterConfig.getDefault());
            data = Utf8Codec.encode(encoder.write(request));
        } else {
            data = null;
        }
        // Example: with id 7 the URL ends in CommandServlet?dev=…&ver=…&cmd=7, followed by an
        // optional pid and then the lang, syslang, sysver and appStore parameters.
        builder = new StringBuilder(this.url);
        builder.append("?dev=");
        builder.append(platformCode);
        builder.append("&ver=");
        builder.append(appVersion);
        builder.append("&cmd=");
        StringUtils.appendInt(builder, this.id);
        // Only a real player adds the pid parameter.
        if (canvas.loggedPlayer.isRealPlayer()) {
            builder.append("&pid=");
            StringUtils.appendInt(builder, canvas.loggedPlayer.id);
        }
        builder.append("&lang=");
        param = Language.getLanguageCode(canvas.settings.language)
                + "&syslang=" + language
                + "&sysver=" + osVersion
                + "&appStore=" + platformType;
        builder.append(param);
        param = builder.toString();
        // Assigned before execute so that onResponse's identity check matches this task.
        this.httpRequest = new HttpTask(this);
        this.httpRequest.setUrl(param);
        this.httpRequest.addRequestProperty("Connection", "keep-alive");
        this.httpRequest.addRequestProperty("Expires", "Thu, 01 Dec 2030 16:00:00 GMT");
        // A body means POST with Content-Length. Without a body, such as for UrlCommand, the
        // request uses GET.
        if (data != null) { // uses post method if there is any data
            this.httpRequest.addRequestProperty("Content-Length", Integer.toString(data.length));
        } else {
            this.httpRequest.useGetMethod();
        }
        if (isGzipEnabled()) {
            this.httpRequest.addRequestProperty("Accept-Encoding", "gzip");
        }
        // Registering before execute keeps a fast reply's RESPONSE_RECEIVED or ERROR_OCCURRED
        // state from being overwritten by ACTIVE_WAITING_FOR_RESPONSE.
        markActive();
        this.httpRequest.setRequestBody(data);
        this.httpRequest.execute();
        GameCanvas.isEmulator();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private boolean isGzipEnabled() {
        return true;
    }

    /**
     * True means an XML request body is built and sent, and the reply is scanned for errors and
     * chat messages; UrlCommand returns false.
     */
    boolean needsRequestBody() {
        return true;
    }

    public boolean isQueued() {
        return state == CommandState.QUEUED;
    }

    /**
     * Also starts the clock that timingInfo and the response counters use.
     */
    protected final void markActive() {
        addActive();
        setState(CommandState.ACTIVE_WAITING_FOR_RESPONSE);
        connectStartMs = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return describeCommand() + timingInfo();
    }

    /**
     * activeCount drops only when the command was really in the list, so removing twice leaves the
     * count correct.
     */
    private void removeActive() {
        synchronized (activeByType) {
            ArrayList<ServerCommand>  list = activeByType.get(this.id);
            if (list != null) {
                if (list.remove(this)) {
                    --activeCount;
                }
                if (list.size() == 0) {
                    // An empty list is removed so its key no longer appears among active ids.
                    activeByType.remove(this.id);
                }
            }

            anyActivity.set(activeCount > 0);
        }
    }

    public void setSceneHandle(Scene sceneHandle) {
        this.sceneHandle = sceneHandle;
    }

    /**
     * Duplicates are allowed; the same handler added twice is called twice.
     */
    public static void addHandler(byte commandTag, CommandHandler handler) {
        ArrayList<CommandHandler> list = handlersByType.get(commandTag);
        if (list == null) {
            list = new ArrayList<>(4);
            handlersByType.put(commandTag, list);
        }
        list.add(handler);
    }

    /**
     * Removes one occurrence and drops the key once the list is empty.
     */
    public static void removeHandler(byte commandTag, CommandHandler handler) {
        ArrayList<CommandHandler> list = handlersByType.get(commandTag);
        if (list == null) {
            return;
        }
        list.remove(handler);
        if (list.size() == 0) {
            handlersByType.remove(commandTag);
        }
    }

    /**
     * Returns a copy so that handlers can unregister while notifyListeners is calling them.
     */
    private CommandHandler[] getHandlers() {
        ArrayList<CommandHandler> list = handlersByType.get(this.id);
        if ((list == null) || (list.size() == 0)) {
            return new CommandHandler[0];
        }
        synchronized (list) {
            CommandHandler[] handlers = new CommandHandler[list.size()];
            list.toArray(handlers);
            return handlers;
        }
    }

    /**
     * Every transition is logged in emulator builds with its old and new state.
     */
    protected void setState(CommandState state) {
        log("state:" + this.state + " => " + state, null);
        this.state = state;
    }

    /**
     * If a scene of the same class is already open, only the attached scene is released and the
     * command state is left unchanged.
     */
    protected void showScene(DialogScene scene) {
        releaseScene();
        if (!SceneManager.isSceneOpen(scene.getClass())) {
            // Leaves the active registry and returns to IDLE, so the pushed scene can run execute
            // again.
            finishCommand(CommandState.IDLE);
            SceneManager.pushScene(scene);
        }
    }

    /**
     * Shared exit for terminate, retry and wait: clears registry membership, the connection, error
     * code, cancel flag, timeout and attempt count before the new state is set.
     */
    private void finishCommand(CommandState state) {
        removeActive();
        resetConnection();
        this.errorCode = 0;
        this.cancelled = false;
        setState(state);
        this.waitTicks = 0;
        this.failedAttempts = 0;
    }

    private void showRetryDialog() {
        showRetryScene();
    }

    /**
     * Every add pairs with one increment, matching the guarded decrement in removeActive.
     */
    private void addActive() {
        synchronized (activeByType) {
            ArrayList<ServerCommand> list = activeByType.get(this.id);
            if (list == null) {
                list = new ArrayList();
                activeByType.put(this.id, list);
            }
            list.add(this);
            activeCount++;
            anyActivity.set(activeCount > 0);
        }
    }

    /**
     * The state is set to QUEUED first, so isQueued holds while the command waits.
     */
    private void addQueued() {
        setState(CommandState.QUEUED);
        ArrayList<ServerCommand> list = queuedByType.get(this.id);
        if (list == null) {
            list = new ArrayList<>();
            queuedByType.put(this.id, list);
        }
        list.add(this);
        queuedCount++;
        log("Q-ADDED", null);
    }

    @Override
    public void onResponse(HttpTask task) {
        // The result of a stale task is ignored.
        if (this.httpRequest != task) {
            return;
        }

        int code = task.getResponseCode();
        byte[] data = task.getResponseBytes();
        // Any status other than 200, or an empty body, becomes ERROR_OCCURRED, which tick may
        // retry.
        if (code != 200) {
            setState(CommandState.ERROR_OCCURRED);
            return;
        } else if (data == null || data.length <= 0) {
            setState(CommandState.ERROR_OCCURRED);
        } else {
            this.response = data;
            setState(CommandState.RESPONSE_RECEIVED);
        }
    }

    /**
     * Always returns false, so parser debug printing stays off while processResponse runs.
     */
    private boolean debugCheck() {
        if (GameCanvas.isEmulator()) {
            needsRequestBody();
        }
        return false;
    }

    /**
     * Returns true if the response is malformed or contains an error element.
     */
    private boolean hasErrorResponse() {
        this.xmlParser.setInput(this.response);
        this.xmlParser.nextTag();
        boolean error;
        if (this.xmlParser.isStartTagNamed((short) 0)) {
            this.xmlParser.nextTag();
            if (this.xmlParser.isStartTagNamed((short) 1)) {
                this.xmlParser.nextTag();
                // A missing or non-numeric value parses to 0, which is not -1, so the header still
                // passes.
                error = !this.xmlParser.isStartTagNamed((short) 3)
                        || StringUtils.parseInt(this.xmlParser.nextText(), 0) == -1;
            } else {
                error = !this.xmlParser.isStartTagNamed((short) 6);
            }
            if (!error) {
                boolean rootClosed = false;
                boolean documentEnded = false;
                // Scanning stops at end of document, or at the root's end tag once an error has
                // been seen. An error-free reply is read to its end so that a later error element
                // is still found.
                while (!documentEnded && (!rootClosed || !error)) {
                    int tag = this.xmlParser.nextTag();
                    if (this.xmlParser.matchesTag(tag, (short) 195)) {
                        error = true;
                        continue;
                    }
                    if (this.xmlParser.isEndTagOf(tag, (short) 0)) {
                        rootClosed = true;
                        continue;
                    }
                    // A raw return value of 1 from nextTag is treated as end of document here and
                    // in the other scans.
                    if (tag == 1) {
                        documentEnded = true;
                    }
                }
            }
        } else {
            error = true;
        }
        return error;
    }

    /**
     * While a login (id 20) is active, nothing starts, so queued commands are sent after the
     * session is set up.
     */
    private static void processQueue() {
        if (hasActive(20)) {
            // dont execute any command if there is a login command running
            return;
        }
        ArrayList<ArrayList<ServerCommand>> values = queuedByType.getValues();
        for (ArrayList<ServerCommand> list : values) {
            if (list.size() > 0) {
                ServerCommand command = list.get(0);
                // only execute command if there is no similar command running
                if (!hasActive(command.id)) {
                    // removeQueued resets the state to IDLE, which execute requires.
                    command.removeQueued();
                    command.execute();
                }
            }
        }
    }

    /**
     * Sets the state back to IDLE only when this id has a queue list.
     */
    private void removeQueued() {
        boolean result = false;
        ArrayList<ServerCommand> list = queuedByType.get(this.id);
        if (list != null) {
            result = list.remove(this);
            if (result) {
                queuedCount--;
            }
            if (list.size() == 0) {
                queuedByType.remove(this.id);
            }
            setState(CommandState.IDLE);
        }
        log("Q-REMOVED:" + result, null);
    }

    /**
     * Called from showErrorDialog when error 52 has flagged an expired session. Ids 20, 21, 12 and
     * 31 do not start a login.
     */
    private void handleSessionExpired() {
        if (!this.cancelled) {
            switch (this.id) {
                case 20:
                case 21:
                case 12:
                case 31:
                    return;
                default:
                    // The flag is cleared first, so later errors do not start more logins.
                    canvas.sessionExpired = false;
                    SessionExpiryCallback callback = new SessionExpiryCallback(this);

                    // The cast relies on every active id-20 command being a LoginRequest2.
                    List<LoginRequest2> pendingLogins = (List<LoginRequest2>) (List) ServerCommand.getActiveCommands(20);
                    // A login already running with the same mode, name and password
                    // (case-insensitive) gets the callback instead of a second login being
                    // started.
                    for (LoginRequest2 command : pendingLogins) {
                        if (command.method == canvas.settings.getLoginMode() &&
                                command.config.username.equalsIgnoreCase(canvas.settings.name) &&
                                command.config.password.equalsIgnoreCase(canvas.settings.password)) {
                            command.addListener(callback);
                            return;
                        }
                    }

                    // A new login that neither remembers the account nor returns to the games
                    // list.
                    LoginRequest2.Config config = new LoginRequest2.Config();
                    config.rememberAccount = false;
                    config.returnToGames = false;
                    config.addListener(callback);
                    LoginRequest2.loginWithSettings(config);
                    return;
            }
        }
    }

    /**
     * Collects every element 198 after the root as an admin chat message, stopping at the end of
     * element 1 or the root, or at end of document.
     */
    private void handleChatMessages() {
        ArrayList<ChatMessage> messages;
        this.xmlParser.setInput(this.response);
        this.xmlParser.nextTag();
        if (this.xmlParser.isStartTagNamed((short) 0)) {
            boolean done = false;
            messages = new ArrayList(0);
            while (!done) {
                int tag = this.xmlParser.nextTag();
                if (this.xmlParser.matchesTag(tag, (short) 198)) {
                    ChatMessage message = new ChatRoomMessage();
                    message.id = this.xmlParser.getAttributeLong((short) 3);
                    message.sender.id = -1;
                    message.sender.name = "Admin";
                    message.sender.country = "UW";
                    message.text = this.xmlParser.getAttributeValue((short) 15);
                    message.time = this.xmlParser.getAttributeLong((short) 2);
                    message.url = this.xmlParser.getAttributeValue((short) 202);
                    messages.add(message);
                } else if (this.xmlParser.isEndTagOf(tag, (short) 1) || this.xmlParser.isEndTagOf(tag, (short) 0) || tag == 1) {
                    done = true;
                }
            }
            if (messages.size() > 0) {
                // Sorted by id before display; the task is queued only when at least one message
                // was found.
                Collections.sort(messages, ChatMessage.idComparator);
                SceneManager.addPreUpdateTask(new ShowMessagesTask(this, messages));
            }
        }
    }

    /**
     * Returns null when there is no reply. Each error element 195 inside element 6 overwrites the
     * result, so the last one wins.
     */
    private String parseErrorText() {
        int tag;
        String attrValue = null;

        if (this.response == null) {
            return null;
        }

        this.xmlParser.setInput(this.response);
        if (xmlParser.seekTag((short) 6, 2)) {
            do {
                tag = this.xmlParser.nextTag();
                if (this.xmlParser.matchesTag(tag, (short) 195)) {
                    this.errorCode = this.xmlParser.getAttributeInt((short) 3);

                    // Codes 0 to 75 map to localized text with the same id; codes outside that
                    // range use text 0.
                    if ((this.errorCode >= 0) && (this.errorCode <= 75)) {
                        attrValue = this.xmlParser.getAttributeValue((short) 15);
                        // Code 1 with server text keeps the server text unchanged.
                        if ((this.errorCode != 1) || (attrValue == null)) {
                            String errorText = getText(this.errorCode);
                            if (attrValue != null) {
                                // Example: localized "Limit is #" with server text "10" gives
                                // "Limit is 10"; text without # gets non-blank server text added
                                // on a new line.
                                if (errorText.indexOf("#") >= 0) {
                                    attrValue = StringUtils.replace(errorText, "#", attrValue);
                                } else {
                                    attrValue = attrValue.trim().length() <= 0 ? errorText : errorText + "\n" + attrValue;
                                }
                            } else {
                                attrValue = errorText;
                            }
                        }
                        // Code 52 marks the session as expired, which showErrorDialog turns into a
                        // new login.
                        if (this.errorCode == 52) {
                            canvas.sessionExpired = true;
                        }
                        // Only code 68 goes on to set the error on any open in-game or not-started
                        // game scene.
                        if (this.errorCode != 68) {
                            continue;
                        }
                        this.gameError = true;
                        if (attrValue == null) {
                            attrValue = getText(68);
                        }
                        InGameScene ingame = (InGameScene) SceneManager.findScene(InGameScene.class);
                        if (ingame != null) {
                            ingame.getGame().setError(attrValue);
                        }
                        GameNotStartedScene before = (GameNotStartedScene) SceneManager.findScene(GameNotStartedScene.class);
                        if (before == null) {
                            continue;
                        }
                        before.getGame().setError(attrValue);
                        continue;
                    } else {
                        attrValue = getText(0);
                    }
                }
            } while (!this.xmlParser.isEndTagOf(tag, (short) 6) && (tag != 1));
        }
        return attrValue;
    }

    private void showRetryScene() {
       showScene(new ConfirmToRetryCommandScene(this));
    }

    /**
     * Id -1 shows nothing. Cancelled commands show nothing either, because of the check after the
     * message is built.
     */
    public void showErrorDialog() {
        if (this.id != -1) {
            // Parsing runs first because it sets errorCode and the session-expired flag that the
            // checks below read.
            String message = needsRequestBody() ? parseErrorMessage() : getText(0);
            if (!this.cancelled) {
                if (canvas.sessionExpired && needsRequestBody()) {
                    handleSessionExpired();
                } else {
                    int code = this.errorCode;
                    // Codes 62 and 61 open shop suggestions for extra games instead of an error
                    // dialog.
                    if (code == 62) {
                        ShopScene.showSuggestionDialog(getText(255), getText(1007),
                                null, ShopItem2.EXTRA_GAME);
                    } else if (code == 61) {
                        ShopScene.showSuggestionDialog(getText(234), getText(1006),
                                null, ShopItem2.EXTRA_GAME);
                    } else {
                        this.showError(message);
                    }
                }
            }
        }
    }

    /**
     * Prints only in emulator builds, prefixed with the time and the command description.
     */
    private void log(String msg, String extra) {
        if (GameCanvas.isEmulator()) {
            System.err.println("[" + TimeFormatter.formatTimeWithSeconds(System.currentTimeMillis()) + "] "
                    + describeCommand() + " " + msg
                    + (extra != null ? " " + extra : ""));
        }
    }

    private String describeCommand() {
        return "Command:" + AppContext.findConstantName(CommandTag.class, this.id, "")
                + "(" + this.id + ":" + this.uid
                + "), active:" + activeCount
                + ", queued:" + queuedCount;
    }

    /**
     * Each part is left out while it is zero or absent; connectMs is responseEndMs minus
     * connectStartMs.
     */
    private String timingInfo() {
        return " " + (this.responseEndMs == 0 ? "" : ", connectMs:" + (this.responseEndMs - this.connectStartMs))
                + (this.parseMs == 0 ? "" : ", parseMs:" + this.parseMs)
                + (this.state == CommandState.RESPONSE_RECEIVED ? ", responseBytes:" + (this.response == null ? "null" : Integer.valueOf(this.response.length)) : "")
                + (this.failedAttempts > 0 ? ", failedAttempt:" + this.failedAttempts : "");
    }

    static {
        // The handler map starts with room for 64 entries; the active and queued maps start with
        // room for 32.
        activeByType = new IntMap<>(32);
        queuedByType = new IntMap<>(32);
        handlersByType = new IntMap<>(64);

        reservedFlags = new boolean[128];
        noRetryCodes = new boolean[128];

        noRetryCodes[16] = true;
        noRetryCodes[30] = true;
        noRetryCodes[33] = true;
        noRetryCodes[38] = true;
    }
}
