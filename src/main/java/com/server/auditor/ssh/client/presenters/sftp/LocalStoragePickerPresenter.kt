/*
 * The state is the picked tree's root and path, the folders walked down from it; the current
 * folder is the last entry of path, or the root when path is empty. Picking a tree resets path,
 * down and up push and pop one entry, and each change redraws the shortcuts. Nothing is selected
 * until home or root is tapped, which builds the host from the root and the chosen list of
 * folders.
 */
package com.server.auditor.ssh.client.presenters.sftp

import androidx.documentfile.provider.DocumentFile
import com.server.auditor.ssh.client.contracts.sftp.LocalStoragePickerView
import com.server.auditor.ssh.client.models.Host
import hosts.HostType
import moxy.MvpPresenter

/**
 * Picks a folder of this device for an SFTP pane. The system picker gives a folder tree; the
 * shortcuts then offer the current folder (home), the picked folder (root) and the first folder
 * inside the current one (down); up goes to the folder above, within the picked tree. The pick is
 * a local host: the tree's address, with the folder's path in it as its fragment.
 */
class LocalStoragePickerPresenter : MvpPresenter<LocalStoragePickerView>() {

    /**
     * Null until the system picker returns; while it is null, every shortcut and every selection
     * does nothing.
     */
    private var root: DocumentFile? = null
    /**
     * Holds the folders below the root, outermost first; the root itself is never in it, so an
     * empty list means the root is current.
     */
    private val path = ArrayList<DocumentFile>()

    override fun onFirstViewAttach() {
        viewState.setupClickListeners()
        viewState.openDirectoryPicker()
    }

    /**
     * A new tree always starts at its root, dropping any earlier descent.
     */
    fun onFilePicked(pickedFile: DocumentFile) {
        root = pickedFile
        path.clear()
        showShortcuts()
    }

    fun onHomeClick() {
        select(path)
    }

    fun onRootClick() {
        // Selects the root itself, so the fragment is just /.
        select(emptyList())
    }

    fun onDownClick() {
        // With no subfolder, down does nothing and the shortcuts stay as they are.
        firstChild()?.let {
            path.add(it)
            showShortcuts()
        }
    }

    fun onUpClick() {
        // At the root, up does nothing, so it never leaves the picked tree.
        if (path.isNotEmpty()) {
            path.removeAt(path.size - 1)
            showShortcuts()
        }
    }

    /** Back asks for another folder tree. */
    fun onBackClick() {
        viewState.openDirectoryPicker()
    }

    private fun current(): DocumentFile? = path.lastOrNull() ?: root

    private fun firstChild(): DocumentFile? =
        current()?.listFiles()?.filter { it.isDirectory }?.minByOrNull { it.name.orEmpty().lowercase() }

    private fun showShortcuts() {
        val rootFolder = root ?: return
        val directories = ArrayList<CharSequence>()
        // The list is always current folder, then root, then the first subfolder when one exists,
        // so it holds two or three names.
        directories.add(current()?.name.orEmpty())
        directories.add(rootFolder.name.orEmpty())
        firstChild()?.let { directories.add(it.name.orEmpty()) }
        viewState.hideLoading()
        viewState.showDirectories(directories)
    }

    private fun select(folders: List<DocumentFile>) {
        val rootFolder = root ?: return
        // For folders a then b the fragment is /a/b; for an empty list it is /.
        val folderPath = "/" + folders.joinToString("/") { it.name.orEmpty() }
        // The tree's URI keeps its own path; the folder path is carried only in the fragment.
        val address = rootFolder.uri.buildUpon().fragment(folderPath).build()
        // The label is the deepest chosen folder's name, or the root's name when none was chosen.
        val label = (folders.lastOrNull() ?: rootFolder).name.orEmpty()
        viewState.selectHost(Host(label, address.toString(), HostType.local))
    }
}
