/*
 * Relays the three promotion commands from the presenter to attached views and records them in
 * Moxy's queue. Each method queues its command with beforeApply, returns early when no view is
 * attached, calls the views directly, and then calls afterApply. All three use AddToEndSingle, so
 * a view attaching later gets the latest of each replayed in queue order.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for the multi-key promotion: what is shown is kept for a re-attached view.
 */
public class MultikeyPromotionViewState extends MvpViewState<MultikeyPromotionView> implements MultikeyPromotionView {
    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        // The command is queued before the view check, so it reaches a view that attaches later.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MultikeyPromotionView view : views) {
            view.showLoading();
        }
        viewCommands.afterApply(command);
    }

    public class ShowLoadingCommand extends ViewCommand<MultikeyPromotionView> {
        ShowLoadingCommand() {
            // Each of the three commands is kept once. For example, after loading, then promotion,
            // a new view replays loading and then promotion, ending on the promotion. Calling
            // showLoading again moves it to the end, and replay then ends on loading.
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MultikeyPromotionView view) {
            view.showLoading();
        }
    }

    @Override
    public void showPromotion() {
        ShowPromotionCommand command = new ShowPromotionCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MultikeyPromotionView view : views) {
            view.showPromotion();
        }
        viewCommands.afterApply(command);
    }

    public class ShowPromotionCommand extends ViewCommand<MultikeyPromotionView> {
        ShowPromotionCommand() {
            // The promotion command is kept, so a recreated view shows the promotion again without
            // waiting for the presenter.
            super("showPromotion", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MultikeyPromotionView view) {
            view.showPromotion();
        }
    }

    @Override
    public void showPromotionDetails() {
        ShowPromotionDetailsCommand command = new ShowPromotionDetailsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MultikeyPromotionView view : views) {
            view.showPromotionDetails();
        }
        viewCommands.afterApply(command);
    }

    public class ShowPromotionDetailsCommand extends ViewCommand<MultikeyPromotionView> {
        ShowPromotionDetailsCommand() {
            // Details are kept as well and replayed in the order in which they were last issued,
            // relative to the other two commands.
            super("showPromotionDetails", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MultikeyPromotionView view) {
            view.showPromotionDetails();
        }
    }
}
