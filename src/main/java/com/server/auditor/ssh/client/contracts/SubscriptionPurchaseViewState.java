/*
 * Moxy view state for the introductory-offer subscription screen. It turns every presenter call,
 * such as showing offer prices, starting or acknowledging a purchase, showing the processing
 * dialog and navigating away, into a command held in viewCommands. Each method records its command
 * with beforeApply, returns with the command still queued if no view is attached, and otherwise
 * calls every attached view directly before afterApply. Only InitViewCommand uses
 * AddToEndSingleStrategy and stays in state for re-attached views; every other command is one-shot
 * and is dropped after its first delivery.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo;
import com.server.auditor.ssh.client.billing.BillingSubscriptionType;
import com.server.auditor.ssh.client.presenters.IntroductoryOfferPresenter;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SubscriptionPurchaseViewState extends MvpViewState<IntroductoryOfferSubscriptionView>
        implements IntroductoryOfferSubscriptionView {

    /**
     * The recording happens before the hasNotView check, so an error raised while the screen is
     * detached is shown once when a view attaches; afterApply is skipped on that early return.
     */
    @Override
    public void showCantRestoreSubscriptionErrorMessage() {
        ShowCantRestoreSubscriptionErrorCommand showCantRestoreSubscriptionErrorCommand =
                new ShowCantRestoreSubscriptionErrorCommand();
        viewCommands.beforeApply(showCantRestoreSubscriptionErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.showCantRestoreSubscriptionErrorMessage();
        }

        viewCommands.afterApply(showCantRestoreSubscriptionErrorCommand);
    }

    /**
     * The stage is captured in SelectIntroductoryOfferCommand, so a view absent at call time
     * receives the same stage when the queued command runs.
     */
    @Override
    public void selectIntroductoryOffer(IntroductoryOfferPresenter.IntroductoryOfferStage introductoryOfferStage) {
        SelectIntroductoryOfferCommand selectIntroductoryOfferCommand =
                new SelectIntroductoryOfferCommand(introductoryOfferStage);
        viewCommands.beforeApply(selectIntroductoryOfferCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.selectIntroductoryOffer(introductoryOfferStage);
        }

        viewCommands.afterApply(selectIntroductoryOfferCommand);
    }

    @Override
    public void showBillingServicesUnavailableMessage() {
        ShowBillingServicesUnavailableCommand showBillingServicesUnavailableCommand =
                new ShowBillingServicesUnavailableCommand();
        viewCommands.beforeApply(showBillingServicesUnavailableCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.showBillingServicesUnavailableMessage();
        }

        viewCommands.afterApply(showBillingServicesUnavailableCommand);
    }

    /**
     * offerId and price are passed through unchanged; the command keeps both so a queued update
     * reaches a later view with identical values.
     */
    @Override
    public void updateMonthlyIntroductoryOfferButton(int offerId, String price) {
        UpdateMonthlyOfferButtonCommand updateMonthlyOfferButtonCommand =
                new UpdateMonthlyOfferButtonCommand(offerId, price);
        viewCommands.beforeApply(updateMonthlyOfferButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.updateMonthlyIntroductoryOfferButton(offerId, price);
        }

        viewCommands.afterApply(updateMonthlyOfferButtonCommand);
    }

    /**
     * The Calendar is stored in UpdatePaymentChargeInfoCommand and forwarded as is, so a replayed
     * call shows the date passed on this call.
     */
    @Override
    public void updatePaymentChargeInfo(Calendar calendar) {
        UpdatePaymentChargeInfoCommand updatePaymentChargeInfoCommand =
                new UpdatePaymentChargeInfoCommand(calendar);
        viewCommands.beforeApply(updatePaymentChargeInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.updatePaymentChargeInfo(calendar);
        }

        viewCommands.afterApply(updatePaymentChargeInfoCommand);
    }

    /**
     * Like the monthly button, but also carries the currency, and all three values are stored for
     * replay.
     */
    @Override
    public void updateAnnualIntroductoryOfferButton(int offerId, String price, String currency) {
        UpdateAnnualOfferButtonCommand updateAnnualOfferButtonCommand =
                new UpdateAnnualOfferButtonCommand(offerId, price, currency);
        viewCommands.beforeApply(updateAnnualOfferButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.updateAnnualIntroductoryOfferButton(offerId, price, currency);
        }

        viewCommands.afterApply(updateAnnualOfferButtonCommand);
    }

    /**
     * Uses the same flow as the other methods; because the command is one-shot, a restore
     * requested while no view is attached runs once on the next attached view and is not repeated.
     */
    @Override
    public void restoreSubscription() {
        RestoreSubscriptionCommand restoreSubscriptionCommand = new RestoreSubscriptionCommand();
        viewCommands.beforeApply(restoreSubscriptionCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.restoreSubscription();
        }

        viewCommands.afterApply(restoreSubscriptionCommand);
    }

    /**
     * Sole AddToEndSingleStrategy command here: it stays queued after delivery, so each view that
     * attaches again is re-initialised, while the one-shot price and navigation calls are not
     * replayed.
     */
    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    /**
     * One-shot navigation carrying the Calendar to the congratulations screen; once delivered and
     * passed to afterApply it is removed, so re-attaching does not navigate again.
     */
    @Override
    public void navigateToCongratulationsScreen(Calendar calendar) {
        NavigateToCongratulationsCommand navigateToCongratulationsCommand =
                new NavigateToCongratulationsCommand(calendar);
        viewCommands.beforeApply(navigateToCongratulationsCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.navigateToCongratulationsScreen(calendar);
        }

        viewCommands.afterApply(navigateToCongratulationsCommand);
    }

    /**
     * Show and hide are separate one-shot commands and are not paired here; if both are called
     * while no view is attached, both stay queued and are applied in call order.
     */
    @Override
    public void showProcessingPurchaseDialog() {
        ShowProcessingPurchaseDialogCommand showProcessingPurchaseDialogCommand =
                new ShowProcessingPurchaseDialogCommand();
        viewCommands.beforeApply(showProcessingPurchaseDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.showProcessingPurchaseDialog();
        }

        viewCommands.afterApply(showProcessingPurchaseDialogCommand);
    }

    @Override
    public void openSupportSitePage() {
        OpenSupportSitePageCommand openSupportSitePageCommand = new OpenSupportSitePageCommand();
        viewCommands.beforeApply(openSupportSitePageCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.openSupportSitePage();
        }

        viewCommands.afterApply(openSupportSitePageCommand);
    }

    @Override
    public void navigateToBeforeSurveyScreen(boolean beforeSurvey) {
        NavigateToBeforeSurveyCommand navigateToBeforeSurveyCommand =
                new NavigateToBeforeSurveyCommand(beforeSurvey);
        viewCommands.beforeApply(navigateToBeforeSurveyCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.navigateToBeforeSurveyScreen(beforeSurvey);
        }

        viewCommands.afterApply(navigateToBeforeSurveyCommand);
    }

    /**
     * The chosen Pro type travels in BuySubscriptionCommand; being one-shot, a queued purchase
     * request starts once on the next view and is then dropped, so a re-attached view does not
     * start it a second time.
     */
    @Override
    public void buySubscription(BillingSubscriptionType.Pro subscriptionType) {
        BuySubscriptionCommand buySubscriptionCommand = new BuySubscriptionCommand(subscriptionType);
        viewCommands.beforeApply(buySubscriptionCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.buySubscription(subscriptionType);
        }

        viewCommands.afterApply(buySubscriptionCommand);
    }

    @Override
    public void hideProcessingPurchaseDialog() {
        HideProcessingPurchaseDialogCommand hideProcessingPurchaseDialogCommand =
                new HideProcessingPurchaseDialogCommand();
        viewCommands.beforeApply(hideProcessingPurchaseDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.hideProcessingPurchaseDialog();
        }

        viewCommands.afterApply(hideProcessingPurchaseDialogCommand);
    }

    /**
     * The AcknowledgeSubscriptionInfo object is kept in the command so a view that attaches later
     * acknowledges with the same info; after delivery the command is removed.
     */
    @Override
    public void acknowledgePurchasedSubscription(AcknowledgeSubscriptionInfo info) {
        AcknowledgeSubscriptionCommand acknowledgeSubscriptionCommand = new AcknowledgeSubscriptionCommand(info);
        viewCommands.beforeApply(acknowledgeSubscriptionCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSubscriptionView view : views) {
            view.acknowledgePurchasedSubscription(info);
        }

        viewCommands.afterApply(acknowledgeSubscriptionCommand);
    }

    /**
     * Tag "initView" with AddToEndSingleStrategy keeps one init command in the state for replay to
     * every view that attaches.
     */
    public class InitViewCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.initView();
        }
    }

    /**
     * Fields are public and final: they are set once in the constructor, and apply reads them to
     * repeat the original call.
     */
    public class UpdateAnnualOfferButtonCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final int offerId;
        public final String price;
        public final String currency;

        UpdateAnnualOfferButtonCommand(int offerId, String price, String currency) {
            super("updateAnnualIntroductoryOfferButton", OneExecutionStateStrategy.class);
            this.offerId = offerId;
            this.price = price;
            this.currency = currency;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.updateAnnualIntroductoryOfferButton(offerId, price, currency);
        }
    }

    /**
     * Stores offerId and price for replay; unlike the annual command it carries no currency.
     */
    public class UpdateMonthlyOfferButtonCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final int offerId;
        public final String price;

        UpdateMonthlyOfferButtonCommand(int offerId, String price) {
            super("updateMonthlyIntroductoryOfferButton", OneExecutionStateStrategy.class);
            this.offerId = offerId;
            this.price = price;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.updateMonthlyIntroductoryOfferButton(offerId, price);
        }
    }

    public class UpdatePaymentChargeInfoCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final Calendar calendar;

        UpdatePaymentChargeInfoCommand(Calendar calendar) {
            super("updatePaymentChargeInfo", OneExecutionStateStrategy.class);
            this.calendar = calendar;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.updatePaymentChargeInfo(calendar);
        }
    }

    /**
     * Holds the presenter's stage value so apply repeats selectIntroductoryOffer with it.
     */
    public class SelectIntroductoryOfferCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final IntroductoryOfferPresenter.IntroductoryOfferStage introductoryOfferStage;

        SelectIntroductoryOfferCommand(IntroductoryOfferPresenter.IntroductoryOfferStage introductoryOfferStage) {
            super("selectIntroductoryOffer", OneExecutionStateStrategy.class);
            this.introductoryOfferStage = introductoryOfferStage;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.selectIntroductoryOffer(introductoryOfferStage);
        }
    }

    /**
     * apply calls buySubscription with the stored type, so the view receives the same Pro type as
     * the original call.
     */
    public class BuySubscriptionCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final BillingSubscriptionType.Pro subscriptionType;

        BuySubscriptionCommand(BillingSubscriptionType.Pro subscriptionType) {
            super("buySubscription", OneExecutionStateStrategy.class);
            this.subscriptionType = subscriptionType;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.buySubscription(subscriptionType);
        }
    }

    public class AcknowledgeSubscriptionCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final AcknowledgeSubscriptionInfo info;

        AcknowledgeSubscriptionCommand(AcknowledgeSubscriptionInfo info) {
            super("acknowledgePurchasedSubscription", OneExecutionStateStrategy.class);
            this.info = info;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.acknowledgePurchasedSubscription(info);
        }
    }

    public class RestoreSubscriptionCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        RestoreSubscriptionCommand() {
            super("restoreSubscription", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.restoreSubscription();
        }
    }

    /**
     * Carries no data; apply simply repeats showProcessingPurchaseDialog on a view that attaches
     * later.
     */
    public class ShowProcessingPurchaseDialogCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        ShowProcessingPurchaseDialogCommand() {
            super("showProcessingPurchaseDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.showProcessingPurchaseDialog();
        }
    }

    public class HideProcessingPurchaseDialogCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        HideProcessingPurchaseDialogCommand() {
            super("hideProcessingPurchaseDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.hideProcessingPurchaseDialog();
        }
    }

    /**
     * Holds the Calendar that apply passes on to navigateToCongratulationsScreen.
     */
    public class NavigateToCongratulationsCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final Calendar calendar;

        NavigateToCongratulationsCommand(Calendar calendar) {
            super("navigateToCongratulationsScreen", OneExecutionStateStrategy.class);
            this.calendar = calendar;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.navigateToCongratulationsScreen(calendar);
        }
    }

    /**
     * apply repeats navigateToBeforeSurveyScreen with the stored flag.
     */
    public class NavigateToBeforeSurveyCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        public final boolean beforeSurvey;

        NavigateToBeforeSurveyCommand(boolean beforeSurvey) {
            super("navigateToBeforeSurveyScreen", OneExecutionStateStrategy.class);
            this.beforeSurvey = beforeSurvey;
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.navigateToBeforeSurveyScreen(beforeSurvey);
        }
    }

    /**
     * Argument-free one-shot command; a pending error is shown once and then removed.
     */
    public class ShowCantRestoreSubscriptionErrorCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        ShowCantRestoreSubscriptionErrorCommand() {
            super("showCantRestoreSubscriptionErrorMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.showCantRestoreSubscriptionErrorMessage();
        }
    }

    public class OpenSupportSitePageCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        OpenSupportSitePageCommand() {
            super("openSupportSitePage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.openSupportSitePage();
        }
    }

    /**
     * One-shot like the other message commands, so the message is not shown again when a view
     * re-attaches.
     */
    public class ShowBillingServicesUnavailableCommand extends ViewCommand<IntroductoryOfferSubscriptionView> {
        ShowBillingServicesUnavailableCommand() {
            super("showBillingServicesUnavailableMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSubscriptionView viewt) {
            viewt.showBillingServicesUnavailableMessage();
        }
    }
}
