/*
 * Keeps the presenter's own ChainingHost and redraws it through showChain after every change.
 * onHostSelected appends a host looked up by id, updateChainingHost replaces the whole chain, and
 * onFirstViewAttach draws the first state. onAddHostClicked sends the view the ids to leave out of
 * the picker, and onSaveClicked hands the current chain to the view.
 */
package com.server.auditor.ssh.client.presenters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import com.server.auditor.ssh.client.contracts.ChainingHostView
import com.server.auditor.ssh.client.models.ChainingHost
import core.App
import moxy.MvpPresenter
import osmodel.ChainingHostList

/**
 * Edits the jump chain of one host: hosts are added through the host picker and removed from the
 * list; save hands the chain back, back leaves it as it was. [finishChainHostName] and
 * [chainingType] name the final host and its OS family.
 */
class ChainHostEditPresenter(
    private val finishChainHostName: String?,
    chainingHost: ChainingHost?,
    private val chainingType: String?,
    private val hostId: Long
) : MvpPresenter<ChainingHostView>() {

    /**
     * A null constructor argument starts an empty chain. updateChainingHost replaces this field as
     * a whole.
     */
    private var chainingHost: ChainingHost = chainingHost ?: ChainingHost()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.showErrorMessage(finishChainHostName.orEmpty())
        // chainingType must match a HostSelection name exactly, case included; a null or unknown
        // name falls back to none.
        viewState.showHostSelection(
            ChainingHostList.HostSelection.values().firstOrNull { it.name == chainingType }
                ?: ChainingHostList.HostSelection.none
        )
        showChain()
    }

    /** A host picked in the host picker joins the end of the chain; -1 (nothing picked) is ignored. */
    fun onHostSelected(hostId: Long?) {
        if (hostId == null || hostId == -1L) return
        // An id the repository does not know is dropped silently. Duplicates are not checked here;
        // instead, onAddHostClicked asks the view to leave chained hosts out.
        val host = App.getInstance().hostRepository.findHostById(hostId) ?: return
        chainingHost.hostList.add(host)
        showChain()
    }

    /** Opens the host picker without the hosts already in the chain and the final host. */
    fun onAddHostClicked() {
        val chainIds = chainingHost.hostList.map { it.id }
        // Example: chain ids 5 and 7 with hostId 12 send [5, 7, 12].
        viewState.removeHosts((chainIds + hostId).toLongArray())
    }

    /** The final host is the host whose chain this is; it is not changed here. */
    fun onFinalHostClicked() {
    }

    fun onSaveClicked() {
        viewState.showChainingHostDetails(chainingHost)
    }

    fun onBackPressed() {
        viewState.hideLoading()
    }

    /** The list removed a host: the chain is what remains. */
    fun updateChainingHost(chainingHost: ChainingHost) {
        this.chainingHost = chainingHost
        showChain()
    }

    private fun showChain() {
        val hosts = chainingHost.hostList
        // The list is copied, so the view never holds the presenter's live list.
        if (hosts.isEmpty()) viewState.showEmptyHosts() else viewState.showChainingHosts(ArrayList(hosts))
        viewState.showMessage(chainTitle())
    }

    /** The path a connection takes: each jump host, then the final host in bold. */
    private fun chainTitle(): SpannableStringBuilder {
        // Example: hosts a and b with final host c give "a → b → c", with only c in bold. An empty
        // chain gives just the bold name, and a null name gives a zero-length span.
        val title = SpannableStringBuilder()
        chainingHost.hostList.forEach { title.append(it.headerText).append(" → ") }
        val start = title.length
        title.append(finishChainHostName.orEmpty())
        title.setSpan(StyleSpan(Typeface.BOLD), start, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return title
    }
}
